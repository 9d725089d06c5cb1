/*
 * Stores the user's id, store name and type in a private SharedPreferences file and reads the id
 * back; every method opens that same file through the held Activity.
 */
package ipd.zcalliance.merchants.utils;

import android.app.Activity;
import android.content.SharedPreferences;

public class SaveUserId {
	
    /**
     * Used both as the preferences file name and as the key of the uid entry.
     */
    private static final String ADDRESS = "user";
    private Activity mActivity;

    public SaveUserId(Activity activity) {
        this.mActivity = activity;
    }

    public void saveUid(String uid,String store_name,String type) {
        SharedPreferences shared = mActivity.getSharedPreferences(ADDRESS,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(ADDRESS, uid);
        editor.putString("store_name", store_name);
        editor.putString("type", type);
        editor.commit();

    }
    
    /**
     * Only the uid entry is removed; the argument is not read, and store_name and type stay saved.
     */
    public void removeUid(String uid) {
        SharedPreferences shared = mActivity.getSharedPreferences(ADDRESS,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.remove(ADDRESS);
        editor.commit();
        
    }
    

    public String getUid() {
        SharedPreferences pre = mActivity.getSharedPreferences(ADDRESS,
                Activity.MODE_PRIVATE);
        return pre.getString(ADDRESS, "");
    }

}
