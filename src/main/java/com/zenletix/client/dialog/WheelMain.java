/*
 * Sets up two wheel views inside a given view and turns their positions into a text value.
 * initDateTimePicker must run first: it captures the current time, fills 24 two-digit labels from
 * "00" to "23", then binds both wheels. getTime then reads both wheels back.
 */
package com.zenletix.client.dialog;

import android.annotation.SuppressLint;
import android.view.View;

import com.zenletix.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 滚轮选择器
 */
@SuppressLint("SimpleDateFormat")
public class WheelMain {

	private View view;
	private WheelView data;			//选择项：几天后
	private WheelView time;
	private Calendar nowCalendar;
	private float density;
	// 选择： 00 -- 23
	private String[] dataList;
	// 选择： 00 -- 50，间隔10
	private final String[] timeArray = {"00", "10", "20", "30", "40", "50"};
	public int screenheight;
	
	public WheelMain(View view, float density) {
		super();
		this.view = view;
		this.density = density;
		setView(view);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelView getData() {
		return data;
	}

	public void setData(WheelView data) {
		this.data = data;
	}

	public void setTime(WheelView time) {
		this.time = time;
	}

	public void initDateTimePicker() {

		nowCalendar = Calendar.getInstance();
		dataList = new String[24];
		// Pads single digits, so 5 becomes "05".
		for(int i = 0; i < 24; i++) {
			if(i < 10) {
				dataList[i] = "0" + i;
			} else {
				dataList[i] = String.valueOf(i);
			}
			
		}
		
		this.initDatPicker();
	}

	public void initDatPicker() {
		data = (WheelView) view.findViewById(R.id.date);
		data.setAdapter(new ArrayWheelAdapter<String>(dataList));
		data.setCyclic(true);
		data.setLabel("");// 添加文字
		data.setCurrentItem(0);

		time = (WheelView) view.findViewById(R.id.time);
		time.setAdapter(new ArrayWheelAdapter<String>(timeArray));
		time.setCyclic(false);
		time.setLabel("");// 添加文字
		time.setCurrentItem(0);
		// Scales 16 by the screen density, e.g. density 2 gives 32.
		int textSize = (int) (this.density * 16);
		data.TEXT_SIZE = textSize;
		time.TEXT_SIZE = textSize;

	}
	 
	public String getTime() {
		
		int selectDate = data.getCurrentItem();
		Calendar selectCalendar = (Calendar) nowCalendar.clone();
		// The first wheel's index is added as days to the captured time, so index 3 gives the date
		// three days later, followed by a space and the second wheel's label, such as "20".
		selectCalendar.add(Calendar.DATE , selectDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String rst = sdf.format(selectCalendar.getTime());
		
		return rst + " " + timeArray[time.getCurrentItem()];
		
	}

}
