/*
 * Stores and reads plain text rows in the textinfo table. Each method opens the database, does one
 * query or insert and closes it again, so no connection is held between calls.
 */
package ipd.zcalliance.merchants.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class TextInfoDao {
    private TextInfoOpenHelper helper;

    public TextInfoDao(Context context) {
        helper = new TextInfoOpenHelper(context);
    }

    public boolean hasData() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Limit "1" fetches at most one row, which is enough to tell whether the table is empty.
        Cursor cursor = db.query("textinfo", new String[]{"_id"}, null, null, null, null, null, "1");
        boolean has = cursor.moveToFirst();
        cursor.close();
        db.close();
        return has;
    }

    public ArrayList<String> getData() {
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Sorted by _id descending, so the most recently saved text comes first.
        Cursor cursor = db.query("textinfo", new String[]{"text"}, null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return list;
    }

    public void saveUser(String text) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // No uniqueness rule applies, so saving the same text twice adds two rows.
        values.put("text", text);
        db.insert("textinfo", null, values);
        db.close();
    }
}
