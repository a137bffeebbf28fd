/*
 * Builds a drop-down filter menu: a ListView of the given labels, shown in a PopupWindow below
 * topView, while the cover FrameLayout's foreground is dimmed. Rows labelled 商品名 or 店铺名 get an
 * editable text field, and the 日期 row shows a date and opens a DatePickerDialog. Tapping any row
 * reports its position through OnOptionClick and closes the popup. Typed text and the picked date
 * are buffered in nowText and dateText. Only the footer's confirm button copies them into the
 * shared record on MyApplication, and panduanId "1", "2" or "3" picks which fields it writes;
 * reset clears those fields and rebuilds the adapter. Construct the helper, then call showMenu to
 * toggle the popup.
 */
package com.zenletix.client.widget;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.common.DataUtil;
import com.zenletix.client.common.MyApplication;

import java.util.Calendar;
import java.util.List;

/**
 * 可以设置文案的listview+popwin工具类
 */
public class SelectOptionHelper{

	private View topView;
	private PopupWindow popupWindow;
	private ListView listView;
	private ListAdapter adapter;
	private Context mContext;
	private List<String> data;
	private FrameLayout container;
	/**
	 * Index of the highlighted row: seeded by the constructor and replaced on every row tap;
	 * getView compares each position against it.
	 */
	private int selectedPosition = 0;
	/**
	 * Used in getView to size the text field as this width minus the label's width.
	 */
	private int width = 0; // 屏幕宽度
	private TextView confirmTextView;
	private TextView resetTextView;
	private View popupRelativeLayout;
	private RelativeLayout footerAllLayout;
	/**
	 * Zero-padded year, month and day parts built in onDateSet, then joined into dateText.
	 */
	private String yearAll = "";
	private String monthAll = "";
	private String dayAll = "";
	private String nowText = "";// listview中EditText的值
	private String dateText = "";//listview中日期的值
	private int year,month,day;//日期选择器初始的年月日
	/**
	 * Once true, later getView passes no longer copy the stored date into dateText, so a date
	 * picked in the dialog is not replaced on rebinding.
	 */
	private boolean isdate = false;//判断是否是第一次设置显示时间
	/**
	 * Becomes true as soon as any label equals 已下单 and is never cleared; while true, option rows
	 * centre their content.
	 */
	private boolean isorder = false;
	private String panduanId;//区别三张表，用于重置和确定方法的判别
	private MyApplication myApplication;//全局变量

	/**
	 * 把嵌在XML中TextView集合当做菜单放入数据
	 * 
	 * @param context
	 * @param topView
	 * @param clickListener
	 * @param data
	 * @param cover
	 * @param selectedPosition
	 * @param panduanId
	 */
	public SelectOptionHelper(Context context, View topView, final OnOptionClick clickListener,
			List<String> data, FrameLayout cover,int selectedPosition,String panduanId) {
		mContext = context;
		this.topView = topView;
		this.data = data;
		this.selectedPosition = selectedPosition;
		this.container = cover;
		this.panduanId = panduanId;
		// The cover must have a foreground drawable; it starts fully transparent, showMenu raises
		// it to 120 and dismissing sets it back to 0.
		this.container.getForeground().setAlpha(0);
		myApplication = (MyApplication)mContext.getApplicationContext();
		 WindowManager manager = (WindowManager) context
	                .getSystemService(Context.WINDOW_SERVICE);
		 Display display = manager.getDefaultDisplay();
		 // Screen width in pixels from the default display.
		 width = display.getWidth();
		// The list must exist before initPopupWindow, because the popup wraps listView as its
		// content.
		initListView(clickListener);//给ListView设置adapter
		initPopupWindow(clickListener);//初始化弹出窗口
	}

	private void initListView(final OnOptionClick clickListener) {
		listView = new ListView(mContext);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setBackgroundColor(Color.parseColor("#ffffff"));
		adapter = new ListAdapter(mContext);
		//为ListView加入脚布局
		popupRelativeLayout = LayoutInflater.from(mContext).inflate(R.layout.popupsetting, null);
		confirmTextView = (TextView)popupRelativeLayout.findViewById(R.id.textView_confirm);
		resetTextView = (TextView)popupRelativeLayout.findViewById(R.id.textView_reset);
		footerAllLayout = (RelativeLayout)popupRelativeLayout.findViewById(R.id.footer_all);
		// The footer with confirm and reset is added only when a label is 商品名 or 店铺名; break keeps
		// it from being added twice.
		for(int i=0;i<data.size();i++){
			if(("商品名").equals(data.get(i))||("店铺名").equals(data.get(i))){
				listView.addFooterView(popupRelativeLayout);
				break;
			}
		}
		listView.setAdapter(adapter);
		// This no-op listener makes the footer area clickable, so taps on it are taken by the
		// footer itself.
		footerAllLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position,long id) {
						// Stores the tapped row as the highlighted one before notifying; dismiss
						// then also runs the dismiss listener, which calls onPopupDismiss.
						selectedPosition = position;
						clickListener.onPopupMenuClick(position);
						popupWindow.dismiss();
					}
		});
		//重置按钮
		resetTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//重置，输入框清空
				if("1".equals(panduanId)){
					myApplication.getUserShaiXuanRecord().setDaicaigouShopName("");//数据传递
					nowText = "";
				}else if("2".equals(panduanId)){
					myApplication.getUserShaiXuanRecord().setShopName("");//数据传递
					myApplication.getUserShaiXuanRecord().setDate("");
					nowText = "";
					dateText = "";//显示不限
				}else if("3".equals(panduanId)){
					myApplication.getUserShaiXuanRecord().setYicaigouShopName("");//数据传递
					myApplication.getUserShaiXuanRecord().setYicaigouDate("");
					nowText = "";
					dateText = "";
				}
				// A fresh adapter rebinds every row, so the text field and the date row are
				// re-read from the now-cleared record.
				adapter = new ListAdapter(mContext);
				listView.setAdapter(adapter);
						
			}
		});
		//确定按钮
		confirmTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirm writes the buffered text, and for tables "2" and "3" also the date, into
				// the record; table "1" stores only the name.
				if("1".equals(panduanId)){
					myApplication.getUserShaiXuanRecord().setDaicaigouShopName(nowText);//数据传递
				}else if("2".equals(panduanId)){
					myApplication.getUserShaiXuanRecord().setShopName(nowText);//数据传递
					myApplication.getUserShaiXuanRecord().setDate(dateText);
					System.out.println(dateText);
				}else if("3".equals(panduanId)){
					myApplication.getUserShaiXuanRecord().setYicaigouShopName(nowText);//数据传递
					myApplication.getUserShaiXuanRecord().setYicaigouDate(dateText);
				}
				// Marks in the application that a filter has been applied, then closes the popup.
				myApplication.setShaixuan(true);
				popupWindow.dismiss();

			}
		});
	}

	private void initPopupWindow(final OnOptionClick clickListener) {
		// The final true makes the popup focusable, which the EditText rows need for keyboard
		// input.
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set alongside outside-touchable so that touches outside the
		// window close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Every close, whether from a row tap, confirm, an outside touch or
						// showMenu, removes the dimming and notifies the listener here.
						if (container != null) {
							container.getForeground().setAlpha(0);
						}
						clickListener.onPopupDismiss();
					}
		});
	}

	/**
	 * Toggles the popup: it opens it if hidden and closes it if shown. Refreshing first makes the
	 * rows reflect the current value of selectedPosition.
	 */
	public void showMenu() {
		adapter.notifyDataSetChanged();

		if (!popupWindow.isShowing()) {
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			for(int i=0;i<data.size();i++){
				if(("商品名").equals(data.get(i))||("店铺名").equals(data.get(i))){
					// Anchors the popup just below topView; 0.4 dp is converted to pixels by
					// DataUtil.dip2px.
					popupWindow.showAsDropDown(topView,0, DataUtil.dip2px(mContext, 0.4));
				}else{
					popupWindow.showAsDropDown(topView, 0, DataUtil.dip2px(mContext, 0.4));	
				}
			}

			if (container != null) {
				// An alpha of 120 out of 255 dims the cover behind the popup.
				container.getForeground().setAlpha(120);
				container.setVisibility(View.VISIBLE);
			}
		} else {
			popupWindow.dismiss();
		}
	}

	/**
	 * Backed by the same data list as the helper, so each row's label is one entry of data.
	 */
	private class ListAdapter extends ArrayAdapter<String> {

		public ListAdapter(Context context) {
			super(context, R.layout.select_option_item_text,data);
		}

		/**
		 * Caches the row's child views in its tag, so recycled rows skip repeated findViewById
		 * lookups.
		 */
		private Holder getHolder(View view) {
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder(view);
				view.setTag(holder);
			}
			return holder;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				rowView = LayoutInflater.from(mContext).inflate(R.layout.select_option_item_text, null);
			}
			final Holder holder = getHolder(rowView);
			// All optional widgets are hidden first so that a recycled row does not keep widgets
			// from the label it showed before.
			holder.textView_choose.setVisibility(View.GONE);
			holder.editText_choose.setVisibility(View.GONE);
			holder.choose_right_arrow.setVisibility(View.GONE);
			holder.textview.setText(data.get(position));
			// Highlighting applies only to rows without a text field; text-field rows always use
			// the plain colours.
			if(!("商品名").equals(data.get(position))&& !("店铺名").equals(data.get(position))){
				for(int i = 0;i<data.size();i++){
				   if(("已下单").equals(data.get(i))){
					   isorder = true;
				   }
			   }
			if(isorder){
				holder.choose_all.setGravity(Gravity.CENTER);
			  }
				// For example, with selectedPosition = 2 the third row gets the pressed background and the top_bg
				// text colour, and every other option row uses text_detail.
				if (position == selectedPosition) {
					holder.textview.setBackgroundColor(mContext.getResources().getColor(R.color.select_option_item_press));
					holder.textview.setTextColor(mContext.getResources().getColor(R.color.top_bg));
				    holder.editText_choose.setBackgroundColor(mContext.getResources().getColor(R.color.select_option_item_press));
					holder.editText_choose.setTextColor(mContext.getResources().getColor(R.color.top_bg));
					holder.choose_all.setBackgroundColor(mContext.getResources().getColor(R.color.select_option_item_press));
				} else {
					// 0x000000 has zero alpha, so it is a fully transparent background.
					holder.textview.setBackgroundColor(0x000000);
					holder.textview.setTextColor(mContext.getResources().getColor(R.color.text_detail));
					holder.editText_choose.setBackgroundColor(0x000000);
					holder.editText_choose.setTextColor(mContext.getResources().getColor(R.color.text_detail));
					holder.choose_all.setBackgroundColor(0x000000);
				}
			}else{
				holder.textview.setBackgroundColor(0x000000);
				holder.textview.setTextColor(mContext.getResources().getColor(R.color.text_detail));
				holder.editText_choose.setBackgroundColor(0x000000);
				holder.editText_choose.setTextColor(mContext.getResources().getColor(R.color.text_detail));
				holder.choose_all.setBackgroundColor(0x000000);
			}	
			if(("店铺名").equals(data.get(position))|| ("商品名").equals(data.get(position))){
				holder.editText_choose.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams param = holder.editText_choose.getLayoutParams();
				// getWidth is 0 before the label has been laid out, so on a first bind the field
				// gets the full screen width.
				param.width = width-holder.textview.getWidth();
				holder.editText_choose.setLayoutParams(param);
				// Refills the field from the stored name of the active table and copies it into
				// nowText, so confirming without editing keeps the stored name.
				if("2".equals(panduanId)){
					if(myApplication.getUserShaiXuanRecord().getShopName()!=""){
					   holder.editText_choose.setText(myApplication.getUserShaiXuanRecord().getShopName());//用于筛选dialog的内容回填
					   nowText = holder.editText_choose.getText().toString();
					}
				}else if("1".equals(panduanId)){
					if(myApplication.getUserShaiXuanRecord().getDaicaigouShopName()!=""){
						holder.editText_choose.setText(myApplication.getUserShaiXuanRecord().getDaicaigouShopName());
						nowText = holder.editText_choose.getText().toString();
					}
				}else if("3".equals(panduanId)){
					if(myApplication.getUserShaiXuanRecord().getYicaigouShopName()!=""){
						holder.editText_choose.setText(myApplication.getUserShaiXuanRecord().getYicaigouShopName());
						nowText = holder.editText_choose.getText().toString();
					}
				}
			    // While the field has focus, its hint is moved into the view's tag and blanked; on
			    // blur it is restored from that tag.
			    holder.editText_choose.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			    	@Override
					public void onFocusChange(View v, boolean hasFocus) {
						EditText editText = (EditText)v;
						if(!hasFocus){
							holder.editText_choose.setHint(holder.editText_choose.getTag().toString());
						}else{
							String hint = editText.getHint().toString();
							holder.editText_choose.setTag(hint);
							holder.editText_choose.setHint("");
						}
					   }
		        });
			   holder.editText_choose.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
				 }
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Copies the field into nowText after every change, including when it is
					// cleared.
					if(s.length() >=0){
						nowText = holder.editText_choose.getText().toString();//保存EditText
						}
				}
			   });
			  }
			   if(("日期").equals(data.get(position))){
					holder.textView_choose.setVisibility(View.VISIBLE);
					holder.choose_right_arrow.setVisibility(View.VISIBLE);
                    if("3".equals(panduanId)){
                    	// 不限 is shown when no date is stored; for table "1" the date row keeps
                    	// whatever text the layout gives it.
                    	if(myApplication.getUserShaiXuanRecord().getYicaigouDate()==""){
    						holder.textView_choose.setText("不限");
    					}else{
    					 holder.textView_choose.setText(myApplication.getUserShaiXuanRecord().getYicaigouDate());//用于筛选dialog的内容回填
    					 if(!isdate){
    						 dateText = holder.textView_choose.getText().toString();
    						 isdate = true;
    					 }
    					}
                    }else if("2".equals(panduanId)){
    				if(myApplication.getUserShaiXuanRecord().getDate()==""){
						holder.textView_choose.setText("不限");
					}else{
					 holder.textView_choose.setText(myApplication.getUserShaiXuanRecord().getDate());//用于筛选dialog的内容回填
					 if(!isdate){
						 dateText = holder.textView_choose.getText().toString();
						 System.out.println(dateText+"显示");
						 isdate = true;
						}
				    }
                  }
				// Tapping the row opens the picker, seeded from the stored year-month-day string
				// or from today. The month is reduced by one because the picker counts months from
				// 0, so a stored "07" opens at 6.
				holder.choose_all.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Calendar c = Calendar.getInstance();
						String storedDate = "3".equals(panduanId) ? myApplication.getUserShaiXuanRecord().getYicaigouDate() : myApplication.getUserShaiXuanRecord().getDate();
						if(!"".equals(storedDate)){
						   String[] dateParts = storedDate.split("-");
						   year = Integer.valueOf(dateParts[0]);
						   month = Integer.valueOf(dateParts[1])-1;
						   day = Integer.valueOf(dateParts[2]);
						}else{
							year = c.get(Calendar.YEAR);
							month = c.get(Calendar.MONTH);
							day = c.get(Calendar.DAY_OF_MONTH);
						}
						DatePickerDialog  datePickerDialog=new DatePickerDialog(mContext,  
								new DatePickerDialog.OnDateSetListener(){
									@Override
									public void onDateSet(DatePicker view, int year,
											int monthOfYear, int dayOfMonth) {
										// Builds a zero-padded date. monthOfYear counts from 0, so
										// the check is against 9: 8 becomes "09" and 9 becomes
										// "10", and day 5 becomes "05". The result only updates
										// dateText and this row's label; the record changes on
										// confirm.
										if(Integer.valueOf(year)<10){
											 yearAll = "0"+String.valueOf(year);
										 }else{
											 yearAll = String.valueOf(year);
										 }
										 if(Integer.valueOf(monthOfYear)<9){
											 monthAll = "0"+String.valueOf(monthOfYear+1);
										 }else{
											 monthAll = String.valueOf(monthOfYear+1);
										 }
										 if(Integer.valueOf(dayOfMonth)<10){
											 dayAll = "0"+String.valueOf(dayOfMonth);
										 }else{
											 dayAll = String.valueOf(dayOfMonth);
										 }
										 dateText = yearAll + "-" + monthAll +"-"+ dayAll;
										 holder.textView_choose.setText(dateText);
										 System.out.println(dateText+"设置");
									}
					        }, year, month,day);
						datePickerDialog.show();
					}
				});	
			  }
			 return rowView;
		}
		/**
		 * Holds the child views of one select_option_item_text row.
		 */
		private class Holder {
			public TextView textview; 
			public TextView textView_choose;
			public EditText editText_choose;
			public ImageView choose_right_arrow;
			public RelativeLayout choose_all;

			public Holder(View view) {
				textview = (TextView) view.findViewById(R.id.textView);
				textView_choose = (TextView)view.findViewById(R.id.textView_choose);
				editText_choose = (EditText)view.findViewById(R.id.EditText_choose);
				choose_right_arrow = (ImageView)view.findViewById(R.id.choose_right_arrow);
				choose_all = (RelativeLayout)view.findViewById(R.id.choose_all);
			}
		}

	}
}
