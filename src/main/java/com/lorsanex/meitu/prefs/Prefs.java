/*
 * Lazily opens one private SharedPreferences file through the application instance and hands out a
 * single shared Editor over it. Edits from every caller stay pending in that one editor until
 * someone commits or applies them.
 */
package com.lorsanex.meitu.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsanex.meitu.MeituApplication;

/**
 * 配置
 *
 */
public final class Prefs {

    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MeituApplication.instance.getSharedPreferences("xuantuData",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private static SharedPreferences.Editor editor;

    public static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

}
