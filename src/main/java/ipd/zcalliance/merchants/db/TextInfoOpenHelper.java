/*
 * Creates the textinfo.db database with one table of auto-numbered text rows.
 */
package ipd.zcalliance.merchants.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TextInfoOpenHelper extends SQLiteOpenHelper {

    public TextInfoOpenHelper(Context context) {
        super(context, "textinfo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE textinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT)");
    }

    /**
     * Raising the version passed to super calls this method, which leaves the existing table as it
     * is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
