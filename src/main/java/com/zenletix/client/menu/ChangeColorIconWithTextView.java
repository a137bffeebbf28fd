/*
 * Draws a square icon with a caption beneath, and cross-fades both toward a tint color as
 * setIconAlpha() goes from 0 to 1. The constructor reads icon, color, text and size from XML
 * attributes and measures the caption once; onMeasure fits the icon into the space above that
 * caption; onDraw paints the plain icon, then a tinted copy at the fade alpha, then the caption
 * twice, gray fading out and tinted fading in.
 */
package com.zenletix.client.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zenletix.client.R;

/**
 * 底部菜单的一项：上面图标，下面文字；iconAlpha为0时显示原图标和灰色文字，为1时图标与文字着主题色
 */
public class ChangeColorIconWithTextView extends View {

	private Drawable mIcon;
	private int mColor = 0xFF45C01A;
	private String mText = "";
	private int mTextSize;
	private float mAlpha = 0f;
	private Rect mIconRect = new Rect();
	private Rect mTextBound = new Rect();
	private Paint mTextPaint;

	public ChangeColorIconWithTextView(Context context) {
		this(context, null);
	}

	public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconView);
		mIcon = a.getDrawable(R.styleable.ChangeColorIconView_icon_x);
		if (mIcon != null) {
			// mutate() gives this view its own drawable state, so the color filter and alpha set
			// in onDraw do not carry over to other users of the same resource.
			mIcon = mIcon.mutate();
		}
		mColor = a.getColor(R.styleable.ChangeColorIconView_color, mColor);
		if (a.getString(R.styleable.ChangeColorIconView_text) != null) {
			mText = a.getString(R.styleable.ChangeColorIconView_text);
		}
		mTextSize = a.getDimensionPixelSize(R.styleable.ChangeColorIconView_text_size, mTextSize);
		a.recycle();
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int iconWidth = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mTextBound.height());
		iconWidth = Math.max(iconWidth, 0);
		int left = getMeasuredWidth() / 2 - iconWidth / 2;
		// The icon side is the smaller of the padded width and the padded height minus the
		// caption: 100x120 with 10 px padding and a 16 px caption gives min(80, 84) = 80, left 10,
		// top 104 / 2 - 40 = 12.
		int top = (getMeasuredHeight() - mTextBound.height()) / 2 - iconWidth / 2;
		mIconRect.set(left, top, left + iconWidth, top + iconWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fade level 0.5 gives ceil(127.5) = 128, so the tinted layers draw at 128 and the gray
		// caption at 127.
		int alpha = (int) Math.ceil(255 * mAlpha);
		if (mIcon != null) {
			mIcon.setBounds(mIconRect);
			mIcon.clearColorFilter();
			mIcon.setAlpha(255);
			mIcon.draw(canvas);
			if (alpha > 0) {
				mIcon.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
				mIcon.setAlpha(alpha);
				mIcon.draw(canvas);
				mIcon.clearColorFilter();
				mIcon.setAlpha(255);
			}
		}
		float x = getMeasuredWidth() / 2 - mTextBound.width() / 2;
		float y = mIconRect.bottom + mTextBound.height();
		mTextPaint.setColor(0xff555555);
		// setAlpha comes after setColor, because setColor also replaces the alpha.
		mTextPaint.setAlpha(255 - alpha);
		canvas.drawText(mText, x, y, mTextPaint);
		mTextPaint.setColor(mColor);
		mTextPaint.setAlpha(alpha);
		canvas.drawText(mText, x, y, mTextPaint);
	}

	/**
	 * 设置着色的程度，0~1
	 */
	public void setIconAlpha(float alpha) {
		this.mAlpha = alpha;
		invalidate();
	}

	/**
	 * 更换图标
	 */
	public void changeIcon(int iconRes) {
		mIcon = getResources().getDrawable(iconRes).mutate();
		invalidate();
	}
}
