/*
 * A RelativeLayout that narrows its own measured width to a share of the screen width, then
 * measures as usual. When the isTablet resource is true the cap is 71% of the display width in
 * pixels, otherwise 51%. The cap applies only when the parent offers more width than it; the
 * height spec passes through unchanged.
 */
package com.android.m6.guestlogin.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zing.zalo.zalosdk.R;

public class DynamicLayout extends RelativeLayout {

	/**
	 * The width spec handed to super.onMeasure; it is reset to the parent's spec at the start of
	 * each measure.
	 */
	int w;
	/**
	 * A starting value only; each onMeasure replaces it before reading it.
	 */
	int mBoundedWidth = 900;

	public DynamicLayout(Context context) {
		super(context);
	}

	public DynamicLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean isXLarge = getResources().getBoolean(R.bool.isTablet);
		w = widthMeasureSpec;

		if (isXLarge) {
			WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width;
			int height;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				display.getSize(size);
				width = size.x;
				height = size.y;
			} else {
				width = display.getWidth(); // Deprecated
				height = display.getHeight(); // Deprecated
			}
			if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
				mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.71F);
			} else {
				mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.71F);
			}
			// Keeps the original measure mode and shrinks only the size. Example: a tablet with
			// widthPixels 1600 gets a cap of 1136, so a parent spec of 1600 becomes 1136, while a
			// spec of 1000 is left alone.
			if (mBoundedWidth < MeasureSpec.getSize(widthMeasureSpec)) {
				int widthMode = MeasureSpec.getMode(widthMeasureSpec);
				w = MeasureSpec.makeMeasureSpec(mBoundedWidth, widthMode);
			}
		} else {
			if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
				if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
					mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.51F);
				} else {
					mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.6F);
				}

				// Example: widthPixels 1080 gives a cap of 550 (1080 × 0.51 = 550.8, truncated),
				// so a spec 1080 wide becomes 550 with the same mode.
				if (mBoundedWidth < MeasureSpec.getSize(widthMeasureSpec)) {
					int widthMode = MeasureSpec.getMode(widthMeasureSpec);
					w = MeasureSpec.makeMeasureSpec(mBoundedWidth, widthMode);
				}
			} else {
				if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
					mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.51F);
				} else {
					mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.51F);
				}
				if (mBoundedWidth < MeasureSpec.getSize(widthMeasureSpec)) {
					int widthMode = MeasureSpec.getMode(widthMeasureSpec);
					w = MeasureSpec.makeMeasureSpec(mBoundedWidth, widthMode);
				}

			}

		}
		// w differs from the parent's spec only when a cap applies.
		super.onMeasure(w, heightMeasureSpec);
	}

}
