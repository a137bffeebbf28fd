/*
 * Shows a titled list and reports a pick, a long press or a cancel. The views are created in
 * onCreate, which runs when the dialog is first shown, so initListViewData() called before show()
 * would find listView null. A tap dismisses and then reports the position and text; a long press
 * reports without closing. The cancel button goes through cancel(), which fires the cancel
 * listener, as a back press does.
 */
package com.zenletix.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenletix.client.R;

import java.util.List;

/**
 * A dialog with a title and a list of texts to pick one from; picks, long presses and cancelling
 * go to the PickDialogListener. Fill the list with initListViewData after show().
 */
public class PickDialog extends Dialog {

	private String title;
	private PickDialogListener listener;
	private ListView listView;

	public PickDialog(Context context, String title, PickDialogListener listener) {
		super(context, R.style.blend_theme_dialog);
		this.title = title;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blend_dialog_frame);
		((TextView) findViewById(R.id.blend_dialog_title)).setText(title);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// dismiss() does not fire the OnCancelListener, so a pick is never also reported
				// as onCancel.
				dismiss();
				listener.onListItemClick(position, (String) parent.getItemAtPosition(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onListItemLongClick(position, (String) parent.getItemAtPosition(position));
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		findViewById(R.id.blend_dialog_cancle_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
	}

	public void initListViewData(List<String> list) {
		// Each row puts its string into the item layout's text view; the adapter hands those
		// Strings back, which is what the click handlers cast to.
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.blend_dialog_list_item,
				R.id.blend_dialog_list_item_textview, list));
	}
}
