/*
 * Tells whether the running app's version code, read from the current application's package
 * manager, is above 10600.
 */
package com.torbedor.iReader.plugin.config.util;

import android.app.ActivityThread;
import android.app.Application;

public class Util {

    /**
     * @return 当前应用的版本号是否大于10600，读不到时为false
     */
    public static boolean isThan10600() {
        try {
            Application app = ActivityThread.currentApplication();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode > 10600;
        } catch (Exception e) {
            // Any failure, such as no current application or a missing package entry, counts as
            // not above.
            return false;
        }
    }
}
