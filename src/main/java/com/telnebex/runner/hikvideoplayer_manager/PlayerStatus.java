package com.telnebex.runner.hikvideoplayer_manager;

/**
 * 播放状态
 */

public enum PlayerStatus {
    /**
     * 空闲
     */
    IDLE,
    /**
     * 加载中
     */
    LOADING,
    /**
     * 成功获取视频资源并开始播放
     */
    SUCCESS,
    /**
     * 停止中
     */
    STOPPING,
    /**
     * 获取视频资源失败
     */
    FAILED,
    /**
     * 异常
     */
    EXCEPTION,
    /**
     * 播放完毕
     */
    FINISH;
}
