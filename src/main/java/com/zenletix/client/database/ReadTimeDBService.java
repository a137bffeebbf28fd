/*
 * Keeps each user's last read time in zenletix_read_record through four operations keyed by
 * user_id: read, update, insert and delete. Update changes nothing when no row exists, and insert
 * adds a row even when one does. A caller that wants one row per user must therefore check
 * getReadTime for null before picking insertReadTime or updateReadTime.
 */
package com.zenletix.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ReadTimeDBService {
	
	private DBOpenHelper dbOpenHelper;
	
	private static ReadTimeDBService instance = null;

	public ReadTimeDBService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public synchronized static ReadTimeDBService getInstance(
			Context ctx) {
		if (instance == null)
			instance = new ReadTimeDBService(ctx);
		return instance;
	}

	
	/**
	 *  查看userId对应的读取时间
	 */
	public String getReadTime(String userId){
		// Null when the user has no row; with several rows, the first one returned wins.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase(); 
		Cursor cursor = db.query("zenletix_read_record", new String[] { "read_time" },
				 "user_id = ?", new String[]{userId}, null, null, null);
		String readTime = null;
		if (cursor.moveToFirst()) {
			readTime = cursor.getString(cursor.getColumnIndex("read_time"));
			cursor.close();
		}
		return readTime;
	}
	
	/*
	*  更新userId 的最新时间 
	*/
	public void updateReadTime(String time,String userId){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String where = "user_id = ?";  
        String[] whereValue ={userId};  
        ContentValues cv = new ContentValues();  
        cv.put("read_time", time);  
        // Rewrites every row for userId; with no matching row, nothing changes.
        db.update("zenletix_read_record", cv, where, whereValue); 
	}
	
	
	/*
	*  保存userId 的最新时间 
	*/
	public void insertReadTime(String time,String userId){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read_time", time);
		values.put("user_id", userId);
		db.insert("zenletix_read_record", null, values);
	}
	
	
	/**
	 * Deletes every read-time row of userId, so a later getReadTime returns null.
	 */
	public void clearAllType(String userId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("zenletix_read_record", "user_id = ?", new String[]{userId});
	}

	
	
}
