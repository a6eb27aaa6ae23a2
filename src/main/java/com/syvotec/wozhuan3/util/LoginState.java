/*
 * Saves the login flag as the text of a boolean under DB_LOGIN_STATE and reads it back, treating a
 * missing value or anything other than exactly "true" as logged out.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.prefs.KeyValueStore;

public final class LoginState {
     public static void setLoginState(Context context, boolean loginState) {
        KeyValueStore.getInstance(context).putValue("DB_LOGIN_STATE", String.valueOf(loginState));
    }

    public static boolean isLoggedIn(Context context) {
        String loginStateString = KeyValueStore.getInstance(context).getValue("DB_LOGIN_STATE");
        if (loginStateString != null) {
            return loginStateString.equals("true");
        }
        return false;
    }
}
