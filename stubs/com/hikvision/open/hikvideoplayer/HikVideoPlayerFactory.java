// Device stand-in for the Hikvision player SDK's HikVideoPlayerFactory.
package com.hikvision.open.hikvideoplayer;

public class HikVideoPlayerFactory {
    private static String logPath;
    private static boolean printLog;

    public static void initLib(String logPath, boolean printLog) {
        HikVideoPlayerFactory.logPath = logPath;
        HikVideoPlayerFactory.printLog = printLog;
    }

    public static HikVideoPlayer provideHikVideoPlayer() {
        return new HikVideoPlayer();
    }
}
