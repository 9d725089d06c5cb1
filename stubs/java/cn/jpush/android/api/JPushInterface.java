/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api), a push service that can't be had here: setAlias
 * keeps the alias in the app's prefs "jpush" and answers success.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * Calls back at once and always with 0, where JPush answers later, after its server replies.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
