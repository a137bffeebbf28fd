/*
 * Caches goods-type records in the home_shucai_type table. save inserts a list of them,
 * getAllShucaiType reads one page back sorted numerically by showSort, clearAllType empties the
 * table, and getGoodsTypeId tests whether an id is present. Callers share one instance through
 * getInstance, which keeps the Context from its first call.
 */
package com.zenletix.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenletix.client.bean.GoodsTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeShucaiTypeDBService {
	
	private DBOpenHelper dbOpenHelper;
	
	/**
	 * Created on the first getInstance call; later calls return it whatever Context they pass.
	 */
	private static HomeShucaiTypeDBService instance = null;

	public HomeShucaiTypeDBService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public synchronized static HomeShucaiTypeDBService getInstance(
			Context ctx) {
		if (instance == null)
			instance = new HomeShucaiTypeDBService(ctx);
		return instance;
	}

	/**
	 * Inserts one row per element and uses the element's own goodsTypeId as the primary key;
	 * insert signals an error through its return value, so a duplicate id keeps the old row and
	 * the loop goes on. An empty list inserts nothing.
	 */
	public void save(List<GoodsTypeInfo> goodTypeList) {
		for (GoodsTypeInfo goodType : goodTypeList) {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("goodsTypeId", goodType.getGoodsTypeId());
			values.put("goodsType", goodType.getGoodsType());
			values.put("typeName", goodType.getTypeName());
			values.put("typeIcon", goodType.getTypeIcon());
			values.put("homepageShow", goodType.getHomepageShow());
			values.put("showSort", goodType.getShowSort());
			values.put("createTime", goodType.getCreateTime());
			db.insert("home_shucai_type", null, values);
		}
	}
	
	public List<GoodsTypeInfo> getAllShucaiType(String index, String count) {
		List<GoodsTypeInfo> rstList = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// index and count fill LIMIT offset,count: index "0" with count "10" returns the first ten
		// types. The cast sorts showSort as a number, so "10" comes after "9" rather than before
		// "2".
		Cursor cursor = db
				.rawQuery(
						"select * from home_shucai_type order by cast(showSort as int) limit ?,?",
						new String[] { index, count });
		rstList = new ArrayList<GoodsTypeInfo>();
		GoodsTypeInfo GoodsType = null;
		while (cursor.moveToNext()) {
			GoodsType = new GoodsTypeInfo();
			GoodsType.setGoodsTypeId(cursor.getString(cursor
					.getColumnIndex("goodsTypeId")));
			GoodsType.setGoodsType(cursor.getString(cursor
					.getColumnIndex("goodsType")));
			GoodsType.setTypeName(cursor.getString(cursor
					.getColumnIndex("typeName")));
			GoodsType.setTypeIcon(cursor.getString(cursor
					.getColumnIndex("typeIcon")));
			GoodsType.setHomepageShow(cursor.getString(cursor
					.getColumnIndex("homepageShow")));
			GoodsType.setShowSort(cursor.getString(cursor
					.getColumnIndex("showSort")));
			GoodsType.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			rstList.add(GoodsType);
		}
		cursor.close();
		db.close();
		return rstList;
	}

	public void clearAllType() {
		
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Clearing first lets a later save store a new list without colliding with existing
		// goodsTypeId keys.
		db.execSQL("delete from home_shucai_type");
		db.close();
	}

	
	/*
	 * 查看goodsTypeId是否存在
	 */
	public boolean getGoodsTypeId(String goodsTypeId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from home_shucai_type where goodsTypeId = ?",
						new String[] { goodsTypeId });
		// moveToFirst is false on an empty result, so the answer is whether any row matches.
		return cursor.moveToFirst();
	}
	
}
