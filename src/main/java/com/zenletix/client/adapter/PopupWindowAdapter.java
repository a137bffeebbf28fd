/*
 * Backs a goods-parameter picker list. Each row shows one parameter with its values as
 * single-select boxes, and each selection is matched against the model's goods items to pick one
 * and update outside views. The constructor turns each goods item into a comma-terminated string
 * of its value IDs in shaixuanlist, with the same index as getShopGoodsInfoList. A select or
 * cancel on any row runs clickcheckbox first, which enables only values that can still form a
 * goods item with the current selection. It then runs getchoose, which looks for an exact match
 * and refreshes the price, total, note and confirm button. shopgoodsid and price keep the last
 * match for callers of getShopgoodsid and getPrice.
 */
package com.zenletix.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenletix.client.R;
import com.zenletix.client.bean.GoodsShaiXuan;
import com.zenletix.client.bean.GoodsShaiXuanInfo;
import com.zenletix.client.bean.ShopGoodsParamInfo;
import com.zenletix.client.bean.ShopGoodsParamModel;
import com.zenletix.client.checkbox.SingleSelectCheckBoxs;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.widget.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupWindowAdapter extends BaseAdapter {

	private Map<Integer, String> mColorData;
	private LayoutInflater mInflater;
	/**
	 * These are the outside views that getchoose rewrites: unit price, confirm button, quantity
	 * source, total and note.
	 */
	private TextView textView ;
	private TextView confirm_button ;
	private TextView numberTV ;
	private TextView money ;
	private TextView note ;
	/**
	 * Holds one entry per goods item, at the same index as getShopGoodsInfoList, listing that
	 * item's value IDs in parameter order, each followed by a comma, for example "12,34,".
	 */
	private List<String> shaixuanlist = new ArrayList<String>();
	/**
	 * For each goods item, holds the parameter id and value id pairs read in the constructor.
	 */
	private List<GoodsShaiXuanInfo> list  = new ArrayList<GoodsShaiXuanInfo>();
	private Context context;
	private MyApplication myapplication;
	private ShopGoodsParamModel shopGoodsParamModel;
	/**
	 * These hold the result of the last getchoose run; all three are "" until a selection matches
	 * a goods item, and they go back to "" whenever none matches.
	 */
	private String shopgoodsid = "";
	private String price = "";
	private String notetext = "";
	

	public PopupWindowAdapter(Context context, ShopGoodsParamModel shopGoodsParamModel,TextView textView,TextView confirm_button,TextView note,TextView numberTV, TextView money) {
		
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.myapplication = (MyApplication) context.getApplicationContext();
		this.shopGoodsParamModel = shopGoodsParamModel;
		this.textView = textView;
		this.confirm_button = confirm_button;
		this.note = note;
		this.numberTV = numberTV;
		this.money = money;
		
		for (int i = 0; i < shopGoodsParamModel.getShopGoodsInfoList().size(); i++) {
			List<GoodsShaiXuan> shaiXuans = new ArrayList<GoodsShaiXuan>();
			String value = "";
			for (int j = 0; j < shopGoodsParamModel.getShopGoodsInfoList()
					.get(i).getShopGoodsParamInfoList().size(); j++) {
				GoodsShaiXuan goodsShaiXuan = new GoodsShaiXuan();
				goodsShaiXuan
						.setParamValueID(shopGoodsParamModel
								.getShopGoodsInfoList().get(i)
								.getShopGoodsParamInfoList().get(j)
								.getGoodsParamValueInfo().getParamValueID());
				goodsShaiXuan
						.setGoodsParamId(shopGoodsParamModel
								.getShopGoodsInfoList().get(i)
								.getShopGoodsParamInfoList().get(j)
								.getGoodsParamInfo().getGoodsParamId());
				shaiXuans.add(goodsShaiXuan);
				// The trailing comma lets getchoose and clickcheckbox split on commas and test
				// whole IDs with contains(",id,"), so ID 2 is not found inside 12.
				value += shopGoodsParamModel.getShopGoodsInfoList().get(i)
						.getShopGoodsParamInfoList().get(j)
						.getGoodsParamValueInfo().getParamValueID() + ",";
			}
			GoodsShaiXuanInfo goodsShaiXuanInfo = new GoodsShaiXuanInfo();
			goodsShaiXuanInfo.setGoodsShaiXuans(shaiXuans);
			list.add(goodsShaiXuanInfo);
			shaixuanlist.add(value);
		}
		
	}
	
	
	
	
	@Override
	public int getCount() {
		// There is one row per parameter (such as a colour), not one per goods item.
		return shopGoodsParamModel.getShopGoodsParamInfoList().size();
	}


	@Override
	public Object getItem(int position) {
		return shopGoodsParamModel.getShopGoodsParamInfoList().get(position);			
	}


	@Override
	public long getItemId(int position) {
		return position;
	}
		    		
	/**
	 * Adds a row to the model's parameter list, which getCount and getView read; shaixuanlist is
	 * not rebuilt.
	 */
	public void addCommentItem(ShopGoodsParamInfo item){
			shopGoodsParamModel.getShopGoodsParamInfoList().add(item);
	}

	public void addCommentItem(int i,ShopGoodsParamInfo item){
		shopGoodsParamModel.getShopGoodsParamInfoList().add(i, item);
	}


	

	static class ViewHolder {   		
		SingleSelectCheckBoxs sscb ;
		TextView choose_type ;	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
    	if(convertView == null){ 
    		convertView = mInflater.inflate(R.layout.popupwindow_item, null); 
    		holder = new ViewHolder();
    		holder.sscb = (SingleSelectCheckBoxs) convertView.findViewById(R.id.sscb);
    		holder.choose_type = (TextView) convertView.findViewById(R.id.choose_type);
    		convertView.setTag(holder);
    	}else{ 
    	 	holder = (ViewHolder) convertView.getTag(); 
    	}
    	
    	// The parent must be a MyListView. While it reports isOnMeasure(), the row is returned
    	// without binding, so measure passes do not reset the row's data, listeners or its
    	// application map entry.
    	if(!((MyListView)parent).isOnMeasure()){
		final ShopGoodsParamInfo shopGoodsParamInfo = shopGoodsParamModel.getShopGoodsParamInfoList().get(position);
		holder.choose_type.setText(shopGoodsParamInfo.getGoodsParamInfo().getParamTitle());
		// Maps box index to value text. Index k here is index k of getShopGoodsParamValueList,
		// which clickcheckbox and getchoose rely on when calling getcheckstatus(k) and
		// setenable(k, ...).
		mColorData = new HashMap<Integer, String>();
		for (int i = 0; i < shopGoodsParamInfo.getShopGoodsParamValueList().size(); i++) {
			mColorData.put(i, shopGoodsParamInfo.getShopGoodsParamValueList().get(i).getGoodsParamValueInfo().getParamValue());
		}
		
		holder.sscb.setData(mColorData);
		// Each bind sets this row's entry, keyed by the text of its first value, to 0; the row
		// needs at least one value, or get(0) throws.
		myapplication.getMap().put(shopGoodsParamInfo.getShopGoodsParamValueList().get(0).getGoodsParamValueInfo().getParamValue(), 0);
		holder.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
			
			@Override
			public void onSelect(int index) {
				
				// The index is stored before the -1 check, so -1 is recorded too, but only a
				// non-negative index refreshes availability and the match.
				myapplication.getMap().put(shopGoodsParamInfo.getShopGoodsParamValueList().get(0).getGoodsParamValueInfo().getParamValue(), index);
				if (index != -1) {//就是点击一个选其他的种类的点击判断
					clickcheckbox(index,shopGoodsParamInfo,parent);
					getchoose(shopGoodsParamInfo,parent);
				}
				
			}
		});
		holder.sscb.setOnCancelListener(new SingleSelectCheckBoxs.OnCancelListener() {
			
			@Override
			public void onCancel(int index) {
				
				// A cancel refreshes unconditionally, so clearing a value re-enables options and
				// resets the price display.
				clickcheckbox(index,shopGoodsParamInfo,parent);	
				getchoose(shopGoodsParamInfo,parent);			
			}
		});
		
	}
		return convertView;
}
	
	
	/**
	 * 根据各行选中的参数值匹配商品，刷新价格、金额、备注和确认按钮
	 */
	@SuppressLint("NewApi")
	private void getchoose(ShopGoodsParamInfo shopGoodsParamInfo, ViewGroup parent) {
		String value = "";
		shopgoodsid = "";//把之前的赋空
		price = "";
		notetext = "";
		
		// Child i of parent is taken as the row for parameter i, so every row must be a laid-out
		// child in position order. The checked value IDs are collected in that order, for example
		// "12,34,".
		for (int i = 0; i < parent.getChildCount(); i++) {
			SingleSelectCheckBoxs cb = (SingleSelectCheckBoxs)((LinearLayout)parent.getChildAt(i)).findViewById(R.id.sscb);			
			for (int k = 0; k < shopGoodsParamModel.getShopGoodsParamInfoList().get(i).getShopGoodsParamValueList().size(); k++) {
				if (cb.getcheckstatus(k)) {
					String valueid = shopGoodsParamModel.getShopGoodsParamInfoList().get(i).getShopGoodsParamValueList().get(k).getGoodsParamValueInfo().getParamValueID() + ",";					
					value += valueid;//给遍历筛选做准备的，									
				}
			}			
		}
		
		for (int i = 0; i < shaixuanlist.size(); i++) {//遍历字符窜			
			// Equal length plus every selected ID found comma-bounded means the same set:
			// selection "12,34," against "34,12," has length 6 on both, and ",34,12," contains
			// ",12," and ",34,". When several items match, the last one wins.
			if (value.length() == shaixuanlist.get(i).length()) {//长度相同说明符合条件
				boolean istrue = true;
				String[] valueString = value.split(",");					
				for (int j = 0; j < valueString.length; j++) {
					if (!("," + shaixuanlist.get(i)).contains("," + valueString[j] + ",")) {
						istrue = false;
					}
				}				
				if (istrue) {
					shopgoodsid = shopGoodsParamModel.getShopGoodsInfoList().get(i).getShopGoodsId();//筛选后要购买的商品id,如果筛选不出该商品价格和按钮颜色绘制没有用
					price = shopGoodsParamModel.getShopGoodsInfoList().get(i).getSellPrice();
					notetext = shopGoodsParamModel.getShopGoodsInfoList().get(i).getNote();
				}
					
			}
		}										
		if (!shopgoodsid.equals("")) {
			textView.setText(price + "元/" + shopGoodsParamModel.getShopGoodsInfoList().get(0).getUnit());
			// numberTV must hold an integer: with 3 and a price of "2.5", the total reads "7.50元".
			// The unit always comes from the first goods item.
			money.setText(String.format("%.2f", Integer.parseInt(numberTV.getText().toString())*Double.valueOf(getPrice()))+"元");
			if (!"".equals(notetext) && notetext != null) {
				note.setVisibility(View.VISIBLE);
				note.setText(notetext);
			}else {
				note.setVisibility(View.GONE);
				note.setText("");
			}
			confirm_button.setBackground(context.getResources().getDrawable(R.drawable.appily_business_btn));
			confirm_button.setClickable(true);
		}
		else {
			textView.setText("--" + "元/" + shopGoodsParamModel.getShopGoodsInfoList().get(0).getUnit());
			note.setVisibility(View.GONE);
			note.setText("");
			confirm_button.setBackgroundColor(context.getResources().getColor(R.color.text_detail));
			confirm_button.setClickable(false);
		}

	}
	
	/**
	 * Returns "" until getchoose has found a matching goods item.
	 */
	public String getShopgoodsid(){
		return shopgoodsid;
	}
	
	/**
	 * 点击谁就绘制谁自己不管能不能被点击
	 * @param index 点击的比如选的蓝色
	 * @param shopGoodsParamInfo 选中分类的id一类不能同时有两种 
	 */
	private void clickcheckbox(int index, ShopGoodsParamInfo shopGoodsParamInfo, ViewGroup parent) {
		// Rows whose parameter id equals this one belong to the clicked category and are handled
		// apart from the other rows below.
		String id = shopGoodsParamInfo.getGoodsParamInfo().getGoodsParamId();//选中分类的id		
		String value = "";
		// In the first pass, any other checked box in the clicked category triggers
		// notifyAllItemView(index), and every checked value ID across all rows is collected into
		// value.
		for (int i = 0; i < parent.getChildCount(); i++) {
			SingleSelectCheckBoxs cb = (SingleSelectCheckBoxs)((LinearLayout)parent.getChildAt(i)).findViewById(R.id.sscb);
			for (int k = 0; k < shopGoodsParamModel.getShopGoodsParamInfoList().get(i).getShopGoodsParamValueList().size(); k++) {
				if (id.equals(shopGoodsParamModel.getShopGoodsParamInfoList().get(i).getGoodsParamInfo().getGoodsParamId()) && cb.getcheckstatus(k) && k != index) {
					cb.notifyAllItemView(index);
				}
				if (cb.getcheckstatus(k)) {
						String valueid = shopGoodsParamModel.getShopGoodsParamInfoList().get(i).getShopGoodsParamValueList().get(k).getGoodsParamValueInfo().getParamValueID()+"," ;				
						value += valueid;					
				}
			}			
		}
		String valueclick = "";
		//顺带就把在点击之后自动在其他其名字下点击的给找出来
		for (int i = 0; i < shaixuanlist.size(); i++) {//遍历筛选的参数ID字符串	选中的多余处，点击之前没有的			
			boolean iscontain = true;
			List<String> shaixuanList = new ArrayList<String>();
			Collections.addAll(shaixuanList, shaixuanlist.get(i).split(","));
			for (int j = 0; j < value.split(",").length; j++) {//遍历选中的 					
				if (shaixuanList.contains(value.split(",")[j])) {//判断条件
					shaixuanList.remove(value.split(",")[j]);//把相同的删掉就是多余的了，选中后自动去点击的筛选参数ID
				}else {
					iscontain = false;
					break;
				}								
			}		
			if (iscontain) {//所有选中的都和shaixuanlist里面有一样的才去取其中不一样的，如果都没有一样的就不予理
				for (int j = 0; j < shaixuanList.size(); j++) {
					valueclick += shaixuanList.get(j)+",";
				}
			}
		}
		
		// valueclick now lists the selected IDs followed by every ID still compatible with them,
		// for example "12,34,35,"; it may hold duplicates.
		valueclick = value + valueclick;
		// zhonglei and shuxing hold, as strings, the row and value index of the box most recently
		// enabled.
		String zhonglei = "";
		String shuxing = "";
		// The whole sweep over rows repeats once per ID in valueclick; when valueclick is "",
		// split yields one empty entry, so the sweep runs once.
		for (int i = 0; i < valueclick.split(",").length; i++) {//依次对选中的和多余的进行筛选			
			for (int i1 = 0; i1 < parent.getChildCount(); i1++) {
				SingleSelectCheckBoxs cb = (SingleSelectCheckBoxs)((LinearLayout)parent.getChildAt(i1)).findViewById(R.id.sscb);		
				for (int k = 0; k < shopGoodsParamModel.getShopGoodsParamInfoList().get(i1).getShopGoodsParamValueList().size(); k++) {
					// While valueclick is non-empty, boxes in the clicked category are never
					// enabled or disabled; they are only notified when another one is still
					// checked.
					if (id.equals(shopGoodsParamModel.getShopGoodsParamInfoList().get(i1).getGoodsParamInfo().getGoodsParamId()) && !"".equals(valueclick) ) {
						if (cb.getcheckstatus(k) && k != index) {
							cb.notifyAllItemView(index);
						}
					}
					else {						
						// Each non-matching ID disables the box until a matching ID enables it and
						// records its position. Later mismatches then see the recorded position
						// and keep it enabled, so the box ends enabled if its ID appears in
						// valueclick.
						for (int j = 0; j < valueclick.split(",").length; j++) {//这里判断各个位置的id						
							if (!shopGoodsParamModel.getShopGoodsParamInfoList().get(i1).getShopGoodsParamValueList().get(k).getGoodsParamValueInfo().getParamValueID().equals(valueclick.split(",")[j])) {								
								if(String.valueOf(i1).equals(zhonglei) && String.valueOf(k).equals(shuxing)){
									cb.setenable(k, true);
									zhonglei = String.valueOf(i1);
									shuxing = String.valueOf(k);
									System.out.println("可以点击i1="+i1+"k="+k); 
								}else{									
									cb.setenable(k, false);
									System.out.println("不可以点击i1="+i1+"k="+k);
								}																																															
							}
							else {									
								cb.setenable(k, true);								
								zhonglei = String.valueOf(i1);
								shuxing = String.valueOf(k);
								System.out.println("可以点击i1="+i1+"k="+k);								
							}
						}
						
						// Also enables the box whose ID is the current outer entry. When
						// valueclick is empty, every box in every row is enabled, because the
						// clicked-category branch is skipped, so clearing the selection makes all
						// values choosable again.
						if (shopGoodsParamModel.getShopGoodsParamInfoList().get(i1).getShopGoodsParamValueList().get(k)
								.getGoodsParamValueInfo().getParamValueID().equals(valueclick.split(",")[i]) || "".equals(valueclick)) {
							cb.setenable(k, true);
							zhonglei = String.valueOf(i1);
							shuxing = String.valueOf(k);
							System.out.println("可以点击i1="+i1+"k="+k);
						}					
					}				
				}		
			}
		}
		
	}

	/**
	 * Returns the sell price string of the last match, which getchoose uses for the total; it is
	 * "" when nothing matched.
	 */
	public String getPrice(){
		return price;
	}
	
	
	
}
