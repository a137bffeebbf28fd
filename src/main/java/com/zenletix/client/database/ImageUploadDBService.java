/*
 * Tracks image paths waiting for upload in the image_upload table. save writes two rows per image
 * under a goods serial number, getImage returns the single first row by type and index, and
 * deleteImage removes rows that match all three identifying columns. Callers share one instance
 * from getInstance.
 */
package com.zenletix.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenletix.client.bean.UploadImage;

import java.util.List;

public class ImageUploadDBService {
	private DBOpenHelper dbOpenHelper;
	private static ImageUploadDBService instance = null; 
	public ImageUploadDBService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public synchronized static ImageUploadDBService getInstance(Context ctx){ 
		if (instance == null) 
			instance = new ImageUploadDBService(ctx); 
		return instance; 
	} 
	
	public void save(String goodsSn, List<String> imageUrlList) {
		// image_index starts at 1, and the thumbnail row and full-size row of the same image share
		// it.
		int i = 1;
		for (String imageUrl : imageUrlList) {
			// 以写的方式打开数据库对应的SQLiteDatabase对象
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// 每张图片插入两行：缩略图(image_type 0)和原图(image_type 1)
			ContentValues values = new ContentValues();
			values.put("goods_sn", goodsSn);
			values.put("image_type", "0");
			values.put("image_index", i);
			// Replaces everything from the last dot: a/b.png becomes a/b_little.jpeg here and
			// a/b.jpeg below. A path without a dot makes lastIndexOf return -1, and substring then
			// throws.
			String littleUrl = imageUrl.substring(0, imageUrl.lastIndexOf(".")) + "_little.jpeg";
			values.put("image_path", littleUrl);
			db.insert("image_upload", null, values);
			
			values = new ContentValues();
			values.put("goods_sn", goodsSn);
			values.put("image_type", "1");
			values.put("image_index", i);
			imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf(".")) + ".jpeg";
			values.put("image_path", imageUrl);
			db.insert("image_upload", null, values);
			i++;
		}
	}
	
	public UploadImage getImage() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// The empty selection matches every row. Ordering puts all image_type 0 rows before type
		// 1, each by index, and limit 1 keeps only the first.
		Cursor cursor = db.query("image_upload", new String[] {"goods_sn, image_type, image_index, image_path"},
				 "", new String[] {}, null, null, "image_type, image_index", "1");
		try{
			if (cursor.moveToFirst()) {
				UploadImage image = new UploadImage();
				image.setGoodsSn(cursor.getString(cursor.getColumnIndex("goods_sn")));
				image.setImageIndex(cursor.getString(cursor.getColumnIndex("image_index")));
				image.setImagePath(cursor.getString(cursor.getColumnIndex("image_path")));
				image.setImageType(cursor.getString(cursor.getColumnIndex("image_type")));
				return image;
			}
			else {
				// null means the table holds no rows.
				return null;
			}
		}finally {  //最后一定要关闭
			cursor.close();
		}
	}
	
	public void deleteImage(String goodsSn, String image_type, String image_index){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Only rows matching all three values are deleted, so one image's thumbnail and full-size
		// rows need separate calls with image_type 0 and 1.
		db.delete("image_upload","goods_sn = ? and image_type = ? and image_index = ?",new String[]{goodsSn, image_type, image_index });
	}
}
