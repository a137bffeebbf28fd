// Stand-in for the Umeng share SDK's ShareAction: open() shows the share board, a dialog listing the platforms
// set; choosing one hands that platform's content (the content at the same place in the content list, else
// the last one) on as an ACTION_SEND text (title as subject, text and link as text) through the system chooser,
// since this stand-in holds no platform SDKs.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
	private ShareContent[] contents = new ShareContent[0];

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction setContentList(ShareContent... contents) {
		this.contents = contents;
		return this;
	}

	public void open() {
		String[] names = new String[platforms.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms[i].toString();
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (contents.length == 0) {
					return;
				}
				ShareContent c = contents[Math.min(which, contents.length - 1)];
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
				if (c.mTitle != null) {
					send.putExtra(Intent.EXTRA_SUBJECT, c.mTitle);
				}
				send.putExtra(Intent.EXTRA_TEXT, c.mText + (c.mTargetUrl == null ? "" : "\n" + c.mTargetUrl));
				activity.startActivity(Intent.createChooser(send, platforms[which].toString()));
			}
		}).show();
	}
}
