/*
 * Backs the to-purchase list. Each row shows one BuyListInfo from the list that FragmentDaicaigou
 * passes in, with a checkbox, an editable real quantity and an editable note. Quantities and notes
 * are kept in two maps keyed by position and seeded at construction. The row's text watchers write
 * edits into those maps and back into the bean at the holder's current position. Checkbox clicks
 * keep the chosen list held by MyApplication in step: they copy it, add or remove the row, and
 * store the copy. Other row clicks are passed to the fragment or open BiJiaActivity.
 */
package com.zenletix.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletix.client.BiJiaActivity;
import com.zenletix.client.R;
import com.zenletix.client.bean.BuyListInfo;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.fragment.FragmentDaicaigou;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待采购列表
 */

@SuppressLint({ "ClickableViewAccessibility", "UseSparseArrays" })
public class ListEditorAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<BuyListInfo> list;
	// Keyed by list position, not by item id, so an entry belongs to whatever item sits at that
	// index.
	private Map<Integer, String> numberMap;
	private Map<Integer, String> noteMap;
	MyApplication myapplication;
	FragmentDaicaigou fragmentDaicaigou;
	// Running tally, added to on each deselect click by the number of "0" entries found in the
	// chosen list; nothing in this class lowers it.
	private int unselectedCount=0;
	public ListEditorAdapter(FragmentDaicaigou fragmentDaicaigou,List<BuyListInfo> chatHistoryList) {
		this.fragmentDaicaigou=fragmentDaicaigou;
		// Context and inflater both come from the fragment, so getContext() must be non-null here
		// and the fragment must already be attached.
		mContext = fragmentDaicaigou.getContext();
		mInflater = LayoutInflater.from(fragmentDaicaigou.getContext());
		// The list is kept by reference, so addCommentItem changes the caller's list too.
		list = chatHistoryList;
		
		// The cast requires the application class to be MyApplication, which holds the chosen list
		// that checkbox clicks rewrite.
		myapplication = (MyApplication) mContext.getApplicationContext();
		
		init();
	}

	// Copies each item's real count and note into the maps under its index; only positions present
	// now get entries, because addCommentItem does not extend the maps.
	private void init() {
		numberMap = new HashMap<Integer, String>();
		noteMap = new HashMap<Integer, String>();
		for (int i = 0; i < list.size(); i++) {
			numberMap.put(i, list.get(i).getRealCount());
			noteMap.put(i, list.get(i).getNote());
		}
	}

	public int getCount() {
		// A null list reports zero rows.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// Both overloads only change the list; the caller must call notifyDataSetChanged, and the
	// quantity and note maps are not updated.
	public void addCommentItem(BuyListInfo message) {
		list.add(message);
	}

	public void addCommentItem(int index, BuyListInfo message) {
		list.add(index, message);
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jinhuo_to_purchase_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text watchers built in ViewHolder read this field, so after a view is recycled their
		// edits go to the row it now shows.
		holder.position = position;
		// A new listener is set on each bind so that it captures this call's position.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Deselect marks the bean "0", counts the "0" entries in the chosen list, then
				// stores a copy with every entry of this buyListId removed. The select branch adds
				// the row's own bean, so that entry is already "0" when the count runs.
				if (list.get(position).getIsSelect().equals("1")) {
					list.get(position).setIsSelect("0");
					
					for(int z=0;z<myapplication.getChooseBuyListInfolist().size();z++){
						if("0".equals(myapplication.getChooseBuyListInfolist().get(z).getIsSelect())){
							unselectedCount++;
						}
					}
					List<BuyListInfo> chooseProductlist1 = new ArrayList<BuyListInfo>();
					chooseProductlist1.addAll(myapplication.getChooseBuyListInfolist());
					for (int i = 0; i < chooseProductlist1.size(); i++) {
						
						if (list.get(position).getBuyListId().equals(chooseProductlist1.get(i).getBuyListId())) {
							// Removing at i shifts the next element into slot i, so i-- checks
							// that slot again; e.g. matching duplicates at 0 and 1 are both
							// dropped.
							chooseProductlist1.remove(i);
							i--;
						}
					}
					// A positive tally makes the fragment's quxiaoQuanChoose run before the new
					// list is stored.
					if(unselectedCount>0){
						fragmentDaicaigou.quxiaoQuanChoose();
					}
					myapplication.setChooseBuyListInfolist(chooseProductlist1);

				} else  {
					// Select appends the bean itself, not a copy, so later edits to its quantity
					// or note also appear in the chosen list.
					list.get(position).setIsSelect("1");
					List<BuyListInfo> chooseProductlist2 = new ArrayList<BuyListInfo>();
					chooseProductlist2.addAll(myapplication.getChooseBuyListInfolist());
					chooseProductlist2.add(list.get(position));
					myapplication.setChooseBuyListInfolist(chooseProductlist2);
				}
			}
		});
		// setChecked does not fire an OnClickListener, so restoring the state here does not run
		// the selection logic above.
		if(list.get(position).getIsSelect().equals("1")){
			holder.cb.setChecked(true);	
		}else{
			holder.cb.setChecked(false);
		}
		holder.name.setText(list.get(position).getShopGoodsInfo().getGoodsInfo().getGoodsName());
		
		if ("1".equals(list.get(position).getBuyFlag())) {
			holder.is_buy.setVisibility(View.VISIBLE);
		} else {
			holder.is_buy.setVisibility(View.GONE);
		}
		// A unit longer than two characters is cut to two plus "..", e.g. "abcd" shows as "ab..".
		// A null or empty unit gives "", so the labels below show only the number.
		String danWei = list.get(position).getShopGoodsInfo().getUnit();
		String useDanWei = "";
		if(!"".equals(danWei) && null!=danWei){
			if(danWei.length()>2){
				 useDanWei = danWei.substring(0, 2) + "..";	
			}else{
			 useDanWei = danWei;
			}
			
		}
		
		
		// The label text is reset even when hidden, so a recycled row never carries another item's
		// note.
		if("".equals(list.get(position).getShopGoodsInfo().getNote()) || null==list.get(position).getShopGoodsInfo().getNote()){
			holder.ll_shop_note.setVisibility(View.GONE);
			holder.tv_shop_note.setText("店铺商品备注：");
		}else{
			holder.ll_shop_note.setVisibility(View.VISIBLE);
			holder.tv_shop_note.setText("店铺商品备注："+list.get(position).getShopGoodsInfo().getNote());
		}
		
		
		holder.yugou.setText("(预)"+list.get(position).getPlanCount()+useDanWei);
		holder.price.setText(list.get(position).getShopGoodsInfo().getSellPrice());
		holder.type.setText(list.get(position).getShopGoodsInfo().getShopGoodsParams());
		// A goods status of "1" replaces the shop nickname with a fixed text saying the shop has
		// no goods for sale.
		if("1".equals(list.get(position).getShopGoodsInfo().getGoodsStatus())){
			holder.shop_name.setText("店铺暂无商品出售");	
		}else{
			holder.shop_name.setText(list.get(position).getUserInfo().getNickName());
		}
		
		holder.baojia_price.setText(list.get(position).getShopGoodsInfo().getSellPrice() +"元/"+useDanWei);
		holder.shi_danwei.setText(useDanWei + " "); 
		holder.jinjia_danwei.setText("元/"+useDanWei); 
		
		// Setting this text fires the holder's watchers, which write the same value back under the
		// position that is now current.
		holder.liuyan_content.setText(noteMap.get(position));

		holder.number.setText(numberMap.get(position));

		
		holder.bijiaTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent ii = new Intent(mContext, BiJiaActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable requires BuyListInfo to be Serializable; the bean travels under
				// the "productInfo" key.
				bundle.putSerializable("productInfo", list.get(position));
				ii.putExtras(bundle);
				mContext.startActivity(ii);
				
			}
		});
		
		holder.shop_price.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragmentDaicaigou.tiaozhuan(position);
				
			}
		});
		
		holder.item_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the row body calls the fragment's jianpanXiaoshi, then clears focus
				// inside the list so no row EditText keeps the cursor.
				fragmentDaicaigou.jianpanXiaoshi();
				parent.clearFocus();
				
			}
		});
		

		return convertView;
	}

	// Non-static so its watchers can reach the adapter's list and maps; one holder is made per
	// inflated row and found again through the view tag.
	public class ViewHolder {

		TextView name;
		TextView is_buy;
		CheckBox cb;
		RelativeLayout shop_price;
		TextView bijiaTextView;
		TextView yugou;
		TextView price;
		TextView type;
		TextView shop_name;
		TextView baojia_price;
		TextView shi_danwei;
		EditText number;
		TextView jinjia_danwei;
		EditText liuyan_content;// 留言内容
		int position;// 当前条目位置
		LinearLayout item_all;//整个框
		LinearLayout ll_shop_note;
		TextView tv_shop_note;
		EditText number_again;

		public ViewHolder(View view) {
			ll_shop_note = (LinearLayout)view.findViewById(R.id.ll_shop_note);
			tv_shop_note = (TextView)view.findViewById(R.id.tv_shop_note);
			item_all = (LinearLayout)view.findViewById(R.id.item_all);
			name = (TextView)view.findViewById(R.id.name);
			is_buy = (TextView)view.findViewById(R.id.is_buy);
			cb = (CheckBox)view.findViewById(R.id.check_box_e);
			shop_price = (RelativeLayout)view.findViewById(R.id.shop_price);
			bijiaTextView = (TextView)view.findViewById(R.id.bijia);
			yugou = (TextView)view.findViewById(R.id.yugou);
			price = (TextView)view.findViewById(R.id.price);
			type = (TextView)view.findViewById(R.id.type);
			shop_name = (TextView)view.findViewById(R.id.shop_name);
			baojia_price = (TextView)view.findViewById(R.id.baojia_price);
			shi_danwei = (TextView)view.findViewById(R.id.shi_danwei);
			number = (EditText)view.findViewById(R.id.number);
			// Added once per inflated row; it uses the holder's position field rather than a
			// captured position.
			number.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// 出现第二个小数点时删掉最后输入的字符
					if (number.getText().toString().indexOf(".") >= 0) {
						// The search starts one past the first dot, so a result above 0 means a
						// second dot; e.g. "1.2." finds index 3 and is cut back to "1.2", with the
						// cursor moved to the end.
						if (number.getText().toString().indexOf(".", number.getText().toString().indexOf(".") + 1) > 0) {
							number.setText(number.getText().toString().substring(0, number.getText().toString().length() - 1));
							number.setSelection(number.getText().toString().length());
						}
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// 补全不完整的小数后保存数量
					String number = s.toString();
					// Incomplete decimals are completed before storing: "." becomes "0.00", ".5"
					// becomes "0.5", "3." becomes "3.00" because split drops the trailing empty
					// part and leaves length 1, and "3.5" is kept as typed. The field itself is
					// not rewritten here.
					if (null != s && !"".equals(s.toString())) {
						if (number.indexOf(".") != -1) {
							if (".".equals(number)) {
								numberMap.put(position, "0.00");
								list.get(position).setRealCount("0.00");
							} else if ("".equals(number.split("\\.")[0])) {
								numberMap.put(position, "0" + s.toString());
								list.get(position).setRealCount("0" + s.toString());
							} else if (!"".equals(number.split("\\.")[0]) && number.split("\\.").length == 1) {
								numberMap.put(position, s.toString() + "00");
								list.get(position).setRealCount(s.toString() + "00");
							} else {
								numberMap.put(position, s.toString());
								list.get(position).setRealCount(s.toString());
							}
						} else {
							numberMap.put(position, s.toString());
							list.get(position).setRealCount(s.toString());

						}
					} else {
						// Empty text goes into the map only, so the bean keeps its last real
						// count.
						numberMap.put(position, s.toString());
					}
				}
			});
			jinjia_danwei = (TextView)view.findViewById(R.id.jinjia_danwei);
			liuyan_content = (EditText)view.findViewById(R.id.liuyan_content);
			liuyan_content.setSingleLine(false);
			liuyan_content.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The map takes every value, empty ones included, but the bean's note is
					// overwritten only with non-empty text.
					noteMap.put(position, s.toString());
					if (null != s && !"".equals(s.toString())) {
						list.get(position).setNote(s.toString());
					}
				}
			});
		}
	}

}
