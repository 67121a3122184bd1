/*
 * Stores push messages in their own database, bbb_push.db, in one table keyed by fcm_seq. A caller
 * constructs the adapter, then calls open() before any insert, delete, count or query, because
 * those methods use mDb, which is null until open() runs, and calls close() when done. Each Push
 * maps field by field onto a column, and reg_date is filled in by SQLite at insert time.
 */
package org.pritenia.demo.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.pritenia.demo.Domain.Push;

public class PushDBAdapter {

    public static final String TAG = "PushDBAdapter";

    private static final int  DATABASE_VERSION 	 		=  1;
    private static final String DATABASE_NAME				= "bbb_push.db";
    private static final String DATABASE_TABLE				= "bbb_push";

    /**
     * reg_date defaults to the local time of the insert, which is why insertEntry leaves it out
     * and getAllEntries can sort by it.
     */
    private static final String DATABASE_TABLE_CREATE 	= "CREATE TABLE bbb_push ("
            + "fcm_seq TEXT PRIMARY KEY, "
            + "data_title TEXT, "
            + " data_msg TEXT, "
            + " data_click_action TEXT, "
            + " data_img_src TEXT, "
            + " data_url_src TEXT, "
            + " data_del_date DATE, "
            + " reg_date DATE default (datetime('now', 'localtime')));";

    private static final String DATABASE_TABLE_DROP 	= "DROP TABLE IF EXISTS " + DATABASE_TABLE;

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private Context context;

    private class DatabaseHelper extends SQLiteOpenHelper
    {
        /**
         * The name, factory and version arguments are ignored, and the class constants are passed
         * instead.
         */
        public DatabaseHelper(Context context,  String name,  SQLiteDatabase.CursorFactory factory, int version){

            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(DATABASE_TABLE_CREATE);
        }


        /**
         * An upgrade drops the table, so every stored push is lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

            db.execSQL(DATABASE_TABLE_DROP);


            onCreate(db);
        }
    }

    public PushDBAdapter(Context context)
    {
        this.context = context;
        mDbHelper = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * getWritableDatabase may create or upgrade the database file here, running the helper's
     * onCreate or onUpgrade.
     */
    public PushDBAdapter open() throws SQLException
    {
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        mDb.close();
    }


    //Insert table
    public long insertEntry(Push data){

        ContentValues initialValues = new ContentValues();

        initialValues.put("fcm_seq", data.getFcm_seq() );
        initialValues.put("data_title", data.getData_title());
        initialValues.put("data_msg", data.getData_msg());
        initialValues.put("data_click_action", data.getData_click_action());
        initialValues.put("data_img_src", data.getData_img_src());
        initialValues.put("data_url_src", data.getData_url_src());
        initialValues.put("data_del_date", data.getData_del_date());

        Log.e(TAG, ">>> FCM_SEQ ["+data.getFcm_seq()+"]");

        // Returns the new row id, or -1 if the insert fails, for example on a duplicate fcm_seq.
        return mDb.insert(DATABASE_TABLE,  null, initialValues);
    }



    public boolean deleteEntry(String seq){
        // Returns true only when at least one row had this fcm_seq.
        return mDb.delete(DATABASE_TABLE, "fcm_seq = ?", new String[]{seq}) > 0;

    }


    //count table
    public Cursor countEntry() {
        // The cursor has one row with one column; the caller must move to it before reading and
        // must close the cursor.
        Cursor mCursor =
                mDb.query(DATABASE_TABLE,
                        new String[] {"COUNT(fcm_seq)"}, null, null,
                        null,
                        null, null);


        return mCursor;


    }


    public Cursor getAllEntries(){

        // Newest first. The cursor is already on its first row, but on an empty table there is no
        // row to read, so callers should check getCount.
        Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] {"fcm_seq", "data_title", "data_msg", "data_click_action", "data_img_src",
                        "data_url_src", "data_del_date", "reg_date",
                }, null,
                null, null, null, "reg_date DESC");

        if(mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    public void deleteAllEntry(){

        // A null where clause removes every row.
        mDb.delete(DATABASE_TABLE, null, null);

    }


}
