/*
 * Stores and reads one boolean preference that selects the statistics path. Reading defaults to
 * true, and a null write is ignored.
 */
package com.fenvalin.tester.util;

import com.fenvalin.tester.App;

public class StatisticPath {

    public static void setUseOldStatisticPath(Boolean value) {
        if (value != null) {
            CommonUtils.PreferenceHelper.putBoolean("isUseOldStatisticPath", value, App.getAppContext());
        }
    }

    public static boolean isUseOldStatisticPath() {
        return CommonUtils.PreferenceHelper.getBoolean("isUseOldStatisticPath", true, App.getAppContext());
    }

}
