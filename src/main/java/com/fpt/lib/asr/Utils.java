/*
 * Supplies the device model name from the Android build information.
 */
package com.fpt.lib.asr;

import android.os.Build;

class Utils {
    static String getDeviceName() {
        return Build.MODEL;
    }
}
