/*
 * Lists every image path from the media store, newest modified first, in a grid, and returns the
 * tapped path to the caller under the extra "data" with RESULT_OK; the back arrow finishes without
 * a result. The path list is filled once in onCreate and shared by the grid adapter and the click
 * handler, so a position means the same image in both.
 */
package com.zenletix.client.imagescan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出设备上的图片，点选后以 "data"（图片的绝对路径）返回，供调用方裁剪。
 */
public class AlbumActivity extends Activity implements View.OnClickListener {

	private List<String> imagePaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_activity);
		((TextView) findViewById(R.id.top_title)).setText("相册");
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only column requested in the projection.
				imagePaths.add(cursor.getString(0));
			}
			cursor.close();
		}

		GridView gridView = (GridView) findViewById(R.id.child_grid);
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("data", imagePaths.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.grid_child_item, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.child_image);
			// 按约 200px 缩小解码缩略图
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePaths.get(position), options);
			// The first pass reads only the size; the factor is the shorter side over 200, so
			// 3000x4000 gives 15, which the decoder rounds down to a power of two, 8, for a
			// 375x500 thumbnail. If the size cannot be read the quotient is 0 or less, and max
			// keeps it at 1.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 200);
			options.inJustDecodeBounds = false;
			imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position), options));
			return convertView;
		}
	}
}
