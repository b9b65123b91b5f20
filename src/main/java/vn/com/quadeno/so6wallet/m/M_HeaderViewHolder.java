/*
 * Inflates a header layout once, in the constructor, and keeps references to its main view, back
 * button, close button and title. Callers then show or hide these parts, attach click listeners or
 * set the title. The layout is inflated without a parent, so the caller must place the view
 * returned by getContainView into its own hierarchy. The static getHeight reads the header's
 * height resource and needs no instance.
 */
package vn.com.quadeno.so6wallet.m;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zing.zalo.zalosdk.R;

public class M_HeaderViewHolder {

	private RelativeLayout mMainView;
	private ImageView mBtnBack;
	private ImageView mBtnClose;
	private TextView mTitle;

	public M_HeaderViewHolder(Context context) {
		initView(context);
	}

	private void initView(Context context) {
		View view = getHeaderView(context);

		mMainView = (RelativeLayout) view.findViewById(R.id.mto_sea_payment_mol_header_mainview);
		mBtnBack = (ImageView) view.findViewById(R.id.mto_sea_payment_mol_header_btn_back);
		mTitle = (TextView) view.findViewById(R.id.mto_sea_payment_mol_header_title);
		mBtnClose = (ImageView) view.findViewById(R.id.mto_sea_payment_mol_header_btn_close);
	}
	
	private int getLayoutId() {
		return R.layout.mto_sea_payment_m_header;
	}
	
	private View getHeaderView(Context context) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// With a null root, the XML root's layout attributes produce no layout params until the
		// view is added to a parent.
		return inflater.inflate(getLayoutId(), null);
	}

	/**
	 * Hidden buttons use GONE rather than INVISIBLE, so they take up no space in the header.
	 */
	public void setHasBackButton(boolean isHasBackBtn) {
		if (isHasBackBtn) {
			mBtnBack.setVisibility(View.VISIBLE);
		} else {
			mBtnBack.setVisibility(View.GONE);
		}
	}

	public void setHasCloseButton(boolean isHasCloseBtn) {
		if (isHasCloseBtn) {
			mBtnClose.setVisibility(View.VISIBLE);
		} else {
			mBtnClose.setVisibility(View.GONE);
		}
	}

	public void setOnClickBackButton(View.OnClickListener l) {
		mBtnBack.setOnClickListener(l);
	}

	public void setOnClickCloseButton(View.OnClickListener l) {
		mBtnClose.setOnClickListener(l);
	}

	public RelativeLayout getContainView() {
		return mMainView;
	}
	
	public void setHeaderTitle(String title){
		// A null or empty title hides the title view. The text it held before is kept but not
		// shown.
		if (title == null || TextUtils.isEmpty(title)) {
			mTitle.setVisibility(View.GONE);
		} else {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(title);
		}
	}

	/**
	 * Returns the height in whole pixels, so callers can reserve the header's space before any
	 * instance exists.
	 */
	public static int getHeight(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.mto_sea_payment_mol_header_height);
	}
}
