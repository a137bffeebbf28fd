/*
 * Stores messages in the Message table and each user's last read time in zenletix_read_record.
 * Rows come in through insert, which URL-encodes several text fields, or save, which copies
 * MessageInfo values unencoded. The query methods URL-decode most columns on the way out, so
 * unencoded text still passes through decode, which turns + into a space. MESSAGE_STATUS is a text
 * flag: save writes 0, queryByStatusAndType selects 0, and update and updateRead write 1.
 */
package com.zenletix.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenletix.client.bean.MessageInfo;
import com.zenletix.client.bean.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MessageDBService {

	private DBOpenHelper dbOpenHelper;

	private static MessageDBService instance = null;

	private static final String TABLE_NAME = "Message";

	/**
	 * Each query method assigns a fresh list here and returns it, so a list already handed out is
	 * not changed by later queries.
	 */
	private List<MessageInfo> list;

	public MessageDBService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	public synchronized static MessageDBService getInstance(Context ctx) {
		if (instance == null)
			instance = new MessageDBService(ctx);
		return instance;
	}

	/**
	 * Not an override: the helper's own onUpgrade is empty, so Message is dropped only when some
	 * caller calls this with a database.
	 */
	public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		_db.execSQL(sql);
	}

	/**
	 * 查询所有数据
	 * 
	 * @return 游标
	 */
	public Cursor select() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Null arguments select every column and row; the caller owns the returned cursor and must
		// close it.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * 插入单行数据
	 */

	public long insert(String message_id, String type, String title,
			String send_user_id, String content, String receive_user_id,
			String showtime, String status, String order_id, String order_img,
			String user_id, String user_name, String nick_name) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();

		try {
			cv.put("MESSAGE_ID", message_id);
			cv.put("MESSAGE_TYPE", type);
			// Title, content, status, user name and nick name are URL-encoded, so "a b&c" becomes
			// "a+b%26c". A null in any of these makes encode throw NullPointerException, which
			// this catch does not cover.
			cv.put("MESSAGE_TITLE",
					URLEncoder.encode(title, "utf-8"));
			cv.put("SEND_USER_ID", send_user_id);
			cv.put("RECEIVE_USER_ID", receive_user_id);
			cv.put("MESSAGE_CONTENT",
					URLEncoder.encode(content, "utf-8"));
			cv.put("MESSAGE_STATUS",
					URLEncoder.encode(status, "utf-8"));
			cv.put("SHOW_TIME", showtime);
			cv.put("ORDER_ID", order_id);
			cv.put("ORDER_IMG", order_img);
			cv.put("USER_ID", user_id);
			cv.put("USER_NAME", URLEncoder.encode(user_name, "utf-8"));
			cv.put("NICK_NAME", URLEncoder.encode(nick_name, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Returns the new LOCATION_ID, or -1 when the insert fails.
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}

	public void save(List<MessageInfo> messageList) {
		for (MessageInfo messageInfo : messageList) {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("MESSAGE_ID", messageInfo.getMessageID());
			values.put("MESSAGE_TYPE", messageInfo.getMessageType());
			values.put("MESSAGE_TITLE",
					messageInfo.getMessageTitle());
			values.put("SEND_USER_ID", messageInfo.getSendUserID());
			values.put("RECEIVE_USER_ID",
					messageInfo.getReceiveUserID());
			values.put("MESSAGE_CONTENT",
					messageInfo.getMessageContent());
			// Every saved message starts with status 0.
			values.put("MESSAGE_STATUS", 0);
			values.put("SHOW_TIME", messageInfo.getCreateTime());
			values.put("ORDER_ID", messageInfo.getOrderID());
			// getUserInfo must be non-null for each element, because four columns are read from it
			// and ORDER_IMG takes the user image.
			values.put("ORDER_IMG", messageInfo.getUserInfo()
					.getUserImage());
			values.put("USER_ID", messageInfo.getUserInfo().getUserId());
			values.put("USER_NAME", messageInfo.getUserInfo()
					.getUserName());
			values.put("NICK_NAME", messageInfo.getUserInfo()
					.getNickName());
			db.insert(TABLE_NAME, null, values);
		}
	}

	/**
	 * 按类型查询
	 */
	public List<MessageInfo> queryByType(String user_id, String type,
			String index, String count) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"SELECT * FROM Message WHERE RECEIVE_USER_ID=? AND MESSAGE_TYPE =? ORDER BY CAST(MESSAGE_ID AS INT) DESC LIMIT ?,?",
						new String[] { user_id, type, index, count });
		list = new ArrayList<MessageInfo>();
		while (cursor.moveToNext()) {
			MessageInfo info = new MessageInfo();
			// A NULL column comes back as a null string, and decode throws NullPointerException on
			// it.
			info.setMessageType(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_TYPE"))));
			info.setMessageID(cursor.getString(cursor
					.getColumnIndex("MESSAGE_ID")));
			info.setMessageTitle(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_TITLE"))));
			info.setMessageContent(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_CONTENT"))));
			info.setCreateTime(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("SHOW_TIME"))));
			UserInfo userInfo = new UserInfo();
			userInfo.setUserImage(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("ORDER_IMG"))));
			info.setUserInfo(userInfo);
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;

	}

	// 按状态查询
	public int queryByStatus(String user_id, String status) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// COUNT(*) with no grouping always yields exactly one row, so moveToFirst succeeds and
		// getInt(0) is the count. The ORDER BY has no effect on it.
		Cursor cursor = db
				.rawQuery(
						"SELECT COUNT(*) FROM Message WHERE RECEIVE_USER_ID=? AND MESSAGE_STATUS =? ORDER BY MESSAGE_ID DESC",
						new String[] { user_id, status });
		cursor.moveToFirst();
		int num = cursor.getInt(0);
		return num;
	}

	/**
	 * 按状态查询
	 */
	public List<MessageInfo> queryByStatusAndType(String user_id, String type) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"SELECT * FROM Message WHERE RECEIVE_USER_ID=? AND MESSAGE_STATUS =? AND MESSAGE_TYPE =? ORDER BY MESSAGE_ID DESC",
						new String[] { user_id, "0", type });
		list = new ArrayList<MessageInfo>();
		while (cursor.moveToNext()) {
			MessageInfo info = new MessageInfo();
			UserInfo userInfo = new UserInfo();
			info.setMessageType(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_TYPE"))));
			info.setMessageID(cursor.getString(cursor
					.getColumnIndex("MESSAGE_ID")));
			userInfo.setUserImage(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("ORDER_IMG"))));
			info.setMessageTitle(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_TITLE"))));
			info.setMessageContent(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_CONTENT"))));
			info.setCreateTime(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("SHOW_TIME"))));
			info.setUserInfo(userInfo);
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;

	}

	/**
	 * 查询所有
	 */
	public List<MessageInfo> queryAll(String user_id, String index, String count) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"SELECT * FROM Message WHERE RECEIVE_USER_ID=? ORDER BY CAST(MESSAGE_ID AS INT) DESC LIMIT ?,?",
						new String[] { user_id, index, count });
		list = new ArrayList<MessageInfo>();
		while (cursor.moveToNext()) {
			MessageInfo info = new MessageInfo();
			UserInfo userInfo = new UserInfo();
			// Only this query reads LOCATION_ID, which gives callers the key that updateRead
			// needs.
			info.setLocationId(URLDecoder.decode((cursor.getString(cursor
					.getColumnIndex("LOCATION_ID")))));
			info.setMessageType(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_TYPE"))));
			info.setMessageID(cursor.getString(cursor
					.getColumnIndex("MESSAGE_ID")));
			userInfo.setUserImage(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("ORDER_IMG"))));
			info.setMessageTitle(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_TITLE"))));
			info.setMessageContent(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_CONTENT"))));
			info.setCreateTime(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("SHOW_TIME"))));
			info.setMessageStatus(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_STATUS"))));			
			userInfo.setNickName(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("NICK_NAME"))));
			info.setUserInfo(userInfo);
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;

	}

	/**
	 * 删除昨天的数据
	 */
	public void deleteOldMessage(String id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Deletes the receiver's rows whose SHOW_TIME falls on yesterday's local date; older rows
		// stay. DATE() returns NULL for text it cannot parse, so such rows never match.
		db.delete(TABLE_NAME,
				"RECEIVE_USER_ID = ? AND DATE(SHOW_TIME) = DATE('now', '-1 day', 'localtime')",
				new String[] { id });

	}

	/**
	 * 删除数据
	 */
	public void delete(int id) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String where = "MESSAGE_ID = ?";
		// The int is compared as text against MESSAGE_ID, so 42 matches "42" but not "042".
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);

	}

	/**
	 * 根据ID查询
	 */
	public MessageInfo queryById(String[] id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// The array is used directly as the bind arguments and must hold exactly one value.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM Message WHERE MESSAGE_ID =?", id);
		list = new ArrayList<MessageInfo>();
		MessageInfo info = new MessageInfo();
		// With several matches the last row read is returned; with none, the blank MessageInfo
		// created above is returned instead of null.
		while (cursor.moveToNext()) {
			info = new MessageInfo();
			UserInfo userInfo = new UserInfo();
			info.setMessageType(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_TYPE"))));
			info.setMessageID(cursor.getString(cursor
					.getColumnIndex("MESSAGE_ID")));
			userInfo.setUserImage(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("ORDER_IMG"))));
			info.setMessageTitle(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_TITLE"))));
			info.setMessageContent(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("MESSAGE_CONTENT"))));
			info.setCreateTime(URLDecoder.decode(cursor.getString(cursor
					.getColumnIndex("SHOW_TIME"))));
			info.setUserInfo(userInfo);
			list.add(info);
		}
		cursor.close();
		return info;
	}

	// 修改状态
	public void update(String id, String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String where = "RECEIVE_USER_ID = ? AND MESSAGE_TYPE=?";
		String[] whereValue = { id, type };
		ContentValues cv = new ContentValues();
		try {
			// Encoding "1" leaves it unchanged. Every message of that type for the receiver gets
			// status 1.
			cv.put("MESSAGE_STATUS",
					URLEncoder.encode("1", "utf-8"));
		} catch (UnsupportedEncodingException e) {
		
			e.printStackTrace();
		}
		db.update(TABLE_NAME, cv, where, whereValue);
	}

	// 修改状态
	public void updateRead(String id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Targets a single row by the LOCATION_ID that insert returns or queryAll reads.
		String where = "LOCATION_ID = ?";
		String[] whereValue = { id };
		ContentValues cv = new ContentValues();
		try {
			cv.put("MESSAGE_STATUS",
					URLEncoder.encode("1", "utf-8"));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		db.update(TABLE_NAME, cv, where, whereValue);
	}

	/**
	 * 查看userId对应的读取时间
	 */
	public String getReadTime(String userId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("zenletix_read_record", new String[] { "read_time" },
				"user_id = ?", new String[] { userId }, null, null, null);
		String readTime = null;
		// Returns the first matching read_time, or null when the user has no row.
		if (cursor.moveToFirst()) {
			readTime = cursor.getString(cursor.getColumnIndex("read_time"));
			cursor.close();
		}
		return readTime;
	}

	/*
	 * 更新userId 的最新时间
	 */
	public void updateReadTime(String time, String userId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String where = "user_id = ?";
		String[] whereValue = { userId };
		ContentValues cv = new ContentValues();
		cv.put("read_time", time);
		// Changes nothing when no row exists for userId, so insertReadTime has to create the row
		// first.
		db.update("zenletix_read_record", cv, where, whereValue);
	}

	/*
	 * 保存userId 的最新时间
	 */
	public void insertReadTime(String time, String userId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read_time", time);
		values.put("user_id", userId);
		// No constraint prevents a second row for the same userId; getReadTime then reads
		// whichever row comes first.
		db.insert("zenletix_read_record", null, values);
	}

	public void clearAllType(String userId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Removes only this user's read-time rows; Message is left untouched.
		db.delete("zenletix_read_record", "user_id = ?", new String[] { userId });
	}

	public boolean getmessageid(String userId, String messageid) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from Message where MESSAGE_ID = ? and RECEIVE_USER_ID = ?",
						new String[] { messageid, userId });
		// True when at least one message matches both the id and the receiver.
		return cursor.moveToFirst();
	}

}
