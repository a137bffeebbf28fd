/*
 * Wraps an input box with back and clear buttons: each text change toggles the clear icon and
 * reports the text for suggestions, and the keyboard's search action reports the text and hides
 * the keyboard. Because the watcher fires on any change, settext() and the clear button also
 * trigger onRefreshAutoComplete. With no listener set, changes only update the clear icon.
 */
package com.zenletix.client.searchiteam;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenletix.client.R;

/**
 * 地址搜索框：每次输入改变时通知刷新联想，按搜索键时通知搜索；返回箭头关闭页面，叉号清空输入
 */
public class AddSearchView extends LinearLayout implements View.OnClickListener {

	private EditText etInput;
	private ImageView ivDelete;
	private Context mContext;
	private SearchViewListener mListener;

	public interface SearchViewListener {
		/** 输入改变，更新联想 */
		void onRefreshAutoComplete(String text);

		/** 开始搜索 */
		void onSearch(String text);
	}

	public AddSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.search_layout, this);
		etInput = (EditText) findViewById(R.id.search_et_input);
		ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
		findViewById(R.id.search_back_btn).setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ivDelete.setVisibility(s.length() > 0 ? VISIBLE : GONE);
				if (mListener != null) {
					mListener.onRefreshAutoComplete(s.toString());
				}
			}
		});
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mListener != null) {
						mListener.onSearch(etInput.getText().toString());
					}
					hideKeyboard();
				}
				// Returns true for every editor action, not only search, so the keyboard's default
				// handling is always skipped.
				return true;
			}
		});
	}

	public void setSearchViewListener(SearchViewListener listener) {
		mListener = listener;
	}

	public void settext(String text) {
		etInput.setText(text);
		// Moves the cursor to the end of the new text; text must be non-null.
		etInput.setSelection(text.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_btn:
			hideKeyboard();
			((Activity) mContext).finish();
			break;
		case R.id.search_iv_delete:
			etInput.setText("");
			break;
		default:
			break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
