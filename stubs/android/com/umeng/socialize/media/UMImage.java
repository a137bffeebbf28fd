// Stand-in for the Umeng share SDK's UMImage: an image to share with the content; the stand-in shares text
// only, so it keeps nothing of it.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int resId) {
	}
}
