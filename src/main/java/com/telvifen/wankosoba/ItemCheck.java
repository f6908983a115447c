/*
 * Switches four stored game values in the default shared preferences between a filled state and an
 * emptied state. It then sets SettingActivity.checkflag to the opposite of the requested state.
 */
package com.telvifen.wankosoba;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ItemCheck {
    public static void checkItem(Context context, Boolean check) {
        String int_item_list4 = "1,1,1,1,-1,1,1,1,1,-1,1,1,1,-1,1,1,1,1,1,1,1,-1,1,1,1,1,-1,1,1,-1,1,1";
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (check.booleanValue()) {
            // Each put is committed on its own editor, so the four writes land synchronously one
            // after another rather than as one batch.
            sPref.edit().putInt("SOBA_MAX", 3000).commit();
            sPref.edit().putInt("SOBA_LEVEL", 3000).commit();
            sPref.edit().putString("SYOGO_NEW_LIST", int_item_list4).commit();
            sPref.edit().putString("SYOGO_LIST", int_item_list4).commit();
            SettingActivity.checkflag = false;
            return;
        }
        sPref.edit().putInt("SOBA_MAX", 0).commit();
        sPref.edit().putInt("SOBA_LEVEL", 0).commit();
        sPref.edit().putString("SYOGO_NEW_LIST", "").commit();
        sPref.edit().putString("SYOGO_LIST", "").commit();
        SettingActivity.checkflag = true;
    }
}
