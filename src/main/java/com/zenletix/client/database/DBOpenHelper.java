/*
 * Defines the local SQLite schema: a helper bound to the file zenletix.db at schema version 1
 * creates five tables when the file is first built. Each database service class builds its own
 * instance of it to reach those tables.
 */
package com.zenletix.client.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		// Version 1 is the schema version; raising it would make the framework call onUpgrade,
		// which leaves every table as it is.
		super(context, "zenletix.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, and the if not exists
		// clauses keep each statement from failing when a table is already there.
		db.execSQL("create table if not exists image_upload ("
				+ "id integer primary key autoincrement, "
				+ "goods_sn varchar(10), "
				+ "image_type varchar(1), "
				+ "image_index smallint, "
				+ "image_path varchar(200))");
		
		// square_type 广场类型table
		db.execSQL("create table if not exists square_type ("
				+ "id integer primary key autoincrement, "
				+ "squareId varchar(10), "
				+ "squareNmae varchar(200) )");
		
		// home_shucai_type 首页蔬菜简介
		db.execSQL("create table if not exists home_shucai_type ("
				+ "goodsTypeId integer primary key autoincrement, "
				+ "goodsType varchar(200), "
				+ "typeName varchar(200), "
				+ "typeIcon varchar(6000), "
				+ "homepageShow varchar(200), "
				+ "showSort varchar(200), "
				+ "createTime varchar(200))");
		
		// LOCATION_ID is the row key that insert returns and updateRead matches on, while
		// MESSAGE_ID is text that comes with each message.
		db.execSQL("create table if not exists Message (" 
			    + "LOCATION_ID integer primary key autoincrement, " 
			    + "MESSAGE_ID varchar(10), "
				+ "MESSAGE_TYPE varchar(1), " 
				+ "MESSAGE_TITLE varchar(200), "
				+ "MESSAGE_CONTENT text, " 
				+ "SEND_USER_ID varchar(50), "
				+ "RECEIVE_USER_ID varchar(50), "
				+ "ORDER_ID varchar(200), "
				+ "SHOW_TIME date, "
				+ "ORDER_IMG varchar(200), "
				+ "MESSAGE_STATUS varchar(1), "
				+ "USER_ID char(1), "
				+ "USER_NAME varchar(100), "
				+ "NICK_NAME varchar(100))");
		
		// user_id has no unique constraint here, so one user can end up with several read-time
		// rows.
		db.execSQL("create table if not exists zenletix_read_record ("  
				+ "id integer primary key autoincrement, " 
				+ "user_id varchar(10), "
				+ "read_time text )");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
