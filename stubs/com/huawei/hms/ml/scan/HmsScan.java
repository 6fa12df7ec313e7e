// Camera-scanner stand-in for HMS Scan Kit's HmsScan: a scanned value and the scan type flags.
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike Scan Kit's HmsScan, this stub holds only originalValue and has no CREATOR, so it cannot
 * be rebuilt from a Parcel.
 */
public class HmsScan implements Parcelable {
    public static final int CODABAR_SCAN_TYPE = 1;
    public static final int ITF14_SCAN_TYPE = 1 << 1;
    public static final int EAN8_SCAN_TYPE = 1 << 2;
    public static final int EAN13_SCAN_TYPE = 1 << 3;
    public static final int UPCCODE_A_SCAN_TYPE = 1 << 4;
    public static final int UPCCODE_E_SCAN_TYPE = 1 << 5;
    public static final int QRCODE_SCAN_TYPE = 1 << 6;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 7;
    public static final int CODE39_SCAN_TYPE = 1 << 8;
    public static final int CODE93_SCAN_TYPE = 1 << 9;
    public static final int CODE128_SCAN_TYPE = 1 << 10;
    public static final int PDF417_SCAN_TYPE = 1 << 11;

    public final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
    }
}
