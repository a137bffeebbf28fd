/*
 * Keeps received messages and per-user read times in a local SQLite database with two tables,
 * Message and read_record. insert URL-encodes most text columns before storing them, and every
 * list query URL-decodes them back into MessageInfo objects. Because of this, rows must go through
 * insert to read back correctly. Each list query builds a fresh list in the shared list field and
 * returns it. read_record holds a time string per user: getReadTime, insertReadTime and
 * updateReadTime let a caller look up a time, create it when absent and change it later.
 */
package com.zenletix.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenletix.client.bean.MessageInfo;
import com.zenletix.client.bean.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 :消息数据库帮助类，继承自SQLiteOpenHelper类
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	// 数据库名
	private static final String DATABASE_NAME = "zenletix.db";
	// 数据库版本号
	private static final int DATABASE_VERSION = 1;
	/**
	 * Table holding messages; read_record is named inline in its own methods.
	 */
	private static final String TABLE_NAME = "Message";
	/**
	 * Replaced by a new ArrayList on each list query, so a list returned earlier is not changed by
	 * later calls.
	 */
	private List<MessageInfo> list;

	/**
	 * 创建一个数据库
	 * 
	 * @param context
	 */
	public SQLiteHelper(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 只被调用一次，在此方法中创建数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建数据库SQL语句
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "MESSAGE_ID VARCHAR(10) , " + "MESSAGE_TYPE VARCHAR(1), "
				+ "MESSAGE_TITLE VARCHAR(200), " + "MESSAGE_CONTENT TEXT, "
				+ "SEND_USER_ID VARCHAR(50), " + "RECEIVE_USER_ID VARCHAR(50), "
				+ "ORDER_ID TEXT, " + "SHOW_TIME DATE, "
				+ "ORDER_IMG VARCHAR(200), "
				+ "MESSAGE_STATUS VARCHAR(1), "
				+ "USER_ID VARCHAR(10), "
				+ "USER_NAME VARCHAR(100), "
				+ "NICK_NAME VARCHAR(100))";
		// 执行建表语句
		db.execSQL(sql);
		
		// Second table keyed by an autoincrement id; nothing in the schema stops several rows for
		// one user_id, and getReadTime reads only the first match.
		String sql2 = "create table if not exists read_record (id integer primary key autoincrement, user_id varchar(10), read_time text)";
		
		db.execSQL(sql2);
	}

	/**
	 * Drops only the Message table; onCreate then re-creates it, while read_record survives
	 * because its statement uses IF NOT EXISTS.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		this.onCreate(db);
	}

	/**
	 * 查询所有的消息列表
	 * 
	 * @return
	 */
	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// All columns and rows with no filter or order; the caller owns the returned cursor and
		// must close it.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * 插入消息
	 * 
	 * @return 新插入行的ID
	 */
	public long insert(String message_id, String type, String title,
			String send_user_id, String content, String receive_user_id,
			String showtime, String status, String order_id,
			String order_img, String user_id, String user_name,String nick_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		try {

			cv.put("MESSAGE_ID", message_id);
			// Every column except MESSAGE_ID and USER_ID is URL-encoded, e.g. a title "a b" is
			// stored as "a+b", and the readers decode it back. URLEncoder.encode needs non-null
			// input, so each encoded argument must be non-null.
			cv.put("MESSAGE_TYPE", URLEncoder.encode(type, "utf-8"));
			cv.put("MESSAGE_TITLE", URLEncoder.encode(title, "utf-8"));
			cv.put("SEND_USER_ID", URLEncoder.encode(send_user_id, "utf-8"));
			cv.put("RECEIVE_USER_ID",
					URLEncoder.encode(receive_user_id, "utf-8"));
			cv.put("MESSAGE_CONTENT", URLEncoder.encode(content, "utf-8"));
			cv.put("MESSAGE_STATUS", URLEncoder.encode(status, "utf-8"));
			cv.put("SHOW_TIME", URLEncoder.encode(showtime, "utf-8"));
			cv.put("ORDER_ID", URLEncoder.encode(order_id, "utf-8"));
			cv.put("ORDER_IMG", URLEncoder.encode(order_img, "utf-8"));
			cv.put("USER_ID", user_id);
			cv.put("USER_NAME", URLEncoder.encode(user_name, "utf-8"));
			cv.put("NICK_NAME", URLEncoder.encode(nick_name, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this branch is not expected to run; if it did,
			// the row would be inserted with only the columns put before the failure.
			e.printStackTrace();
		}
		// Returns the new _ID, or -1 when SQLiteDatabase.insert fails.
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	/**
	 * 根据MESSAGIE_TYPE查询消息
	 * @param type
	 * @param index
	 * @param count
	 * @return
	 */
	public List<MessageInfo> queryByType(String user_id,String type, String index,
			String count) {
		SQLiteDatabase db = this.getReadableDatabase();
		// RECEIVE_USER_ID and MESSAGE_TYPE are compared with the stored URL-encoded text, so plain
		// digits match as given. LIMIT ?,? takes the offset, then the row count: index "20" and
		// count "10" return the 21st to 30th rows. MESSAGE_ID is a VARCHAR column, so the
		// descending order is textual and "9" comes before "10".
		Cursor cursor = db
				.rawQuery(
						"SELECT * FROM "
								+ TABLE_NAME
								+ " WHERE RECEIVE_USER_ID=? AND MESSAGE_TYPE =? ORDER BY MESSAGE_ID DESC LIMIT ?,?",
						new String[] {user_id, type, index, count });
		list = new ArrayList<MessageInfo>();
		 // 遍历游标对象来获取数据
        while (cursor.moveToNext()) {
        	MessageInfo info=new MessageInfo();
        	// Each text column is decoded with the one-argument URLDecoder.decode, which uses the
        	// platform default charset; MESSAGE_ID is read as stored.
        	info.setMessageType(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_TYPE"))));
        	info.setMessageID( cursor.getString(cursor.getColumnIndex("MESSAGE_ID")));
        	info.setMessageTitle(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_TITLE"))));
        	info.setMessageContent( URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_CONTENT"))));
        	info.setCreateTime( URLDecoder.decode(cursor.getString(cursor.getColumnIndex("SHOW_TIME"))));
        	
        	UserInfo userInfo=new UserInfo();
        	// The ORDER_IMG column is carried as the image of the message's UserInfo.
        	userInfo.setUserImage( URLDecoder.decode(cursor.getString(cursor.getColumnIndex("ORDER_IMG"))));
        	info.setUserInfo(userInfo);
        	
        	list.add(info);
        }            
		cursor.close();
		// Closes the helper's database; later calls reopen it through getReadableDatabase or
		// getWritableDatabase.
		db.close();
		return list;
	}
	
	/**
	 * 根据MESSAGE_STATUS查询消息数量
	 * @param user_id
	 * @param status
	 * @return
	 */
	public int queryByStatus(String user_id,String status) {
		int num=0;
		SQLiteDatabase db = this.getReadableDatabase();
		// COUNT(*) yields exactly one row, so moveToFirst succeeds and column 0 is the number of
		// matches, 0 when nothing matches.
		Cursor cursor = db
				.rawQuery(
						"SELECT COUNT(*) FROM "
								+ TABLE_NAME
								+ " WHERE RECEIVE_USER_ID=? AND MESSAGE_STATUS =? ORDER BY MESSAGE_ID DESC",
						new String[] {user_id, status });
		cursor.moveToFirst();
		num=cursor.getInt(0);
        return num;
	}
	

	/**
	 * 根据type查询未读(status为0)的信息
	 * @param user_id
	 * @param type
	 * @return
	 */
	public List<MessageInfo> queryByStatusAndType(String user_id,String type) {
		 SQLiteDatabase db = this.getReadableDatabase();
		 // Status is fixed to "0", the unread value; update writes "1" to mark messages read.
		 // MESSAGE_ID is ordered as text here too, as in queryByType.
		 Cursor cursor = db
					.rawQuery(
							"SELECT * FROM "
									+ TABLE_NAME
									+ " WHERE RECEIVE_USER_ID=? AND MESSAGE_STATUS =? AND MESSAGE_TYPE =? ORDER BY MESSAGE_ID DESC",
							new String[] { user_id,"0",type});
		 list = new ArrayList<MessageInfo>();
		 // 遍历游标对象来获取数据
	     while (cursor.moveToNext()) {
	      	MessageInfo info=new MessageInfo();
	      	UserInfo userInfo=new UserInfo();
	      	info.setMessageType(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_TYPE"))));
	      	info.setMessageID( cursor.getString(cursor.getColumnIndex("MESSAGE_ID")));
	      	userInfo.setUserImage( URLDecoder.decode(cursor.getString(cursor.getColumnIndex("ORDER_IMG"))));
	      	info.setMessageTitle(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_TITLE"))));
	      	info.setMessageContent( URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_CONTENT"))));
	      	info.setCreateTime( URLDecoder.decode(cursor.getString(cursor.getColumnIndex("SHOW_TIME"))));
	      	info.setUserInfo(userInfo);
	      	list.add(info);
	     }            
	     cursor.close();
	     db.close();
        return list;
	}
	
	/**
	 * 分页查询某用户的全部消息
	 * @param user_id
	 * @param index
	 * @param count
	 * @return
	 */
	public List<MessageInfo> queryAll(String user_id,String index,
			String count) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Like queryByType without the type filter: all messages for the receiver, one page at a
		// time.
		Cursor cursor = db
				.rawQuery(
						"SELECT * FROM "
								+ TABLE_NAME
								+ " WHERE RECEIVE_USER_ID=? ORDER BY MESSAGE_ID DESC LIMIT ?,?",
						new String[] {user_id,index, count });
		list = new ArrayList<MessageInfo>();
		 // 遍历游标对象来获取数据
        while (cursor.moveToNext()) {
        	MessageInfo info=new MessageInfo();
        	UserInfo userInfo=new UserInfo();
        	info.setMessageType(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_TYPE"))));
        	info.setMessageID( cursor.getString(cursor.getColumnIndex("MESSAGE_ID")));
        	userInfo.setUserImage( URLDecoder.decode(cursor.getString(cursor.getColumnIndex("ORDER_IMG"))));
        	info.setMessageTitle(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_TITLE"))));
        	info.setMessageContent( URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_CONTENT"))));
        	info.setCreateTime( URLDecoder.decode(cursor.getString(cursor.getColumnIndex("SHOW_TIME"))));
        	info.setUserInfo(userInfo);
        	list.add(info);
        }            
		cursor.close();
		db.close();
		return list;
	}
	

	/**
	 * 根据消息的ID删除消息
	 * 
	 * @param id
	 */
	public void delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		/**
		 * @param table 表名
		 * @param whereClause 条件 
		 * @param whereArgs 条件值数组
		 */
		String where = "MESSAGE_ID = ?";
		// Matches the decimal text of id against the raw MESSAGE_ID, e.g. 42 becomes "42".
		String[] whereValue = { Integer.toString(id) };// Integer.toString将参数id转换成10进制的形式。
		db.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * 根据消息在 服务器的 ID 查询 消息
	 * 
	 * @param id
	 * @return
	 */
	public MessageInfo queryById(String[] id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The array is passed straight through as bind arguments, so it must hold exactly one
		// element for the single placeholder.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE MESSAGE_ID =?", id);
		list = new ArrayList<MessageInfo>();
		// Starts blank, so when no row matches the caller gets an empty MessageInfo rather than
		// null; with several matches the last row wins.
		MessageInfo info = new MessageInfo();
		while (cursor.moveToNext()) {
			info = new MessageInfo();
			UserInfo userInfo = new UserInfo();
			info.setMessageType(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_TYPE"))));
			info.setMessageID(cursor.getString(cursor.getColumnIndex("MESSAGE_ID")));
			userInfo.setUserImage(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("ORDER_IMG"))));
			info.setMessageTitle(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_TITLE"))));
			info.setMessageContent(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("MESSAGE_CONTENT"))));
			info.setCreateTime(URLDecoder.decode(cursor.getString(cursor.getColumnIndex("SHOW_TIME"))));
			info.setUserInfo(userInfo);
			if (list != null) {
				list.add(info);
			}
		}
		cursor.close();
		return info;
	}

	
	/**
	 * 将接收用户某类型的消息全部标记为已读
	 * 
	 * @param id 接收用户ID
	 * @param type 消息类型
	 */
	public void update(String id, String type) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Marks every message of this type for this receiver with status "1"; encoding "1" yields
		// "1", the same form insert stores.
		String where = "RECEIVE_USER_ID = ? AND MESSAGE_TYPE=?";
		String[] whereValue = { id, type };
		ContentValues cv = new ContentValues();
		try {
			cv.put("MESSAGE_STATUS", URLEncoder.encode("1", "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		db.update(TABLE_NAME, cv, where, whereValue);
	}
	
	public String getReadTime(String userId) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Reads only read_time for the user; if several rows exist, the first one returned is
		// used.
		Cursor c = db.query("read_record", new String[]{"read_time"}, "user_id = ?", new String[]{userId}, null, null, null);
		
		String readTime = null;
		
		// A null result means the user has no row yet, the case for insertReadTime, since
		// updateReadTime only changes existing rows.
		if(c.moveToFirst()) {
			readTime = c.getString(c.getColumnIndex("read_time"));
			c.close();
		}
		
		return readTime;
		
	}
	
	public void updateReadTime(String time, String userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "user_id = ?";
		String[] whereValue = { userId };
		ContentValues cv = new ContentValues();
		cv.put("read_time", time);
		// Changes existing rows only; nothing is written when the user has no read_record row.
		db.update("read_record", cv, where, whereValue);
	}
	
	public void insertReadTime(String time, String userId){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read_time", time);
		values.put("user_id", userId);
		// Always adds a new row, even if the user already has one.
		db.insert("read_record", null, values);
	}

	public void clearAllType(String userId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Removes only the user's read_record rows; Message rows are untouched.
		db.delete("read_record", "user_id = ?", new String[]{userId});
	}
	
	public boolean getmessageid(String userId, String messageid) {
		SQLiteDatabase db = this.getReadableDatabase();
		// True when at least one message with this id exists for this receiver; the receiver is
		// compared against the stored URL-encoded value.
		Cursor cursor = db.rawQuery("select * from Message where MESSAGE_ID = ? and RECEIVE_USER_ID = ?", new String[] {messageid, userId});
		return cursor.moveToFirst();
	}
}
