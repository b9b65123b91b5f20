/*
 * Builds a login panel of buttons from a JSON channel list saved through ShareReference under
 * "list_channel_login", and forwards every button tap to an ILoginListener as one of the BTN_ ids.
 * initLoginForm drives it: it parses the list, sorts the entries by their numeric line, turns each
 * distinct line into one table row through the button builder methods, then adds a footer text
 * row. The flags isGU, isLO and isRE are set while rows are built, so the guest row must come
 * before the later rows whose bottom margin depends on isGU. Margins and header height are picked
 * from the screen size class, the emulator check and the screen size in inches given to
 * initLoginForm.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.m6.guestlogin.listener.ILoginListener;
import com.android.m6.guestlogin.model.M6_LoginChannelItem;
import com.android.m6.guestlogin.utils.ShareReference;
import com.bumptech.glide.Glide;
import com.zing.zalo.zalosdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A RelativeLayout that hosts no children itself; it builds a separate LinearLayout in
 * initLoginForm and acts as the click listener for every button it creates.
 */
public class SeaLoginForm extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Receives the view id of each tapped button in onClick; it must be non-null before any button
	 * is tapped.
	 */
	private ILoginListener listner;
	private Context ctx;
	/**
	 * Channel entries parsed from the stored JSON; it is reset in initLoginForm and then sorted
	 * ascending by line.
	 */
	private ArrayList<M6_LoginChannelItem> data_line;
	/**
	 * View ids given to the created buttons and passed to the listener; the recover id is used by
	 * both LOButton and the left button of LOnREButton.
	 */
	public static final int BTN_GUEST = 1000;
	public static final int BTN_RECOVER = 1001;
	public static final int BTN_REGISTER = 1002;
	public static final int BTN_FB = 1003;
	public static final int BTN_GG = 1004;
	/**
	 * Codes compared, ignoring case, with each entry's "name" to choose which button a row gets.
	 */
	private static final String GUEST = "GU";
	private static final String LOGIN = "LO";
	private static final String REGISTER = "RE";
	private static final String FACEBOOK = "FB";
	private static final String GOOGLE = "GG";
	public static String FACEBOOK_SOCIAL;
	public static String GOOGLE_SOCIAL;
	public static String GU_SOCIAL;
	/**
	 * Logo URL from the JSON "logo_url"; while it stays empty initLoginForm adds no header row.
	 */
	private String logo_link = "";
	/**
	 * Fraction of screen height, set to 0.45 once parsing reaches that step and 0 otherwise.
	 */
	private float height_loginform = 0;
	/**
	 * Set when a single-entry GU row is built; later LO or RE rows on line "2" then get the larger
	 * margin group.
	 */
	private boolean isGU = false;
	private boolean isLO = false;
	private boolean isRE = false;
	/**
	 * Screen size in inches from initLoginForm; it stays 0 if parsing throws before it is
	 * assigned, which makes every "sizescreen <= 4.5" test true.
	 */
	private double sizescreen = 0;
	/**
	 * Header alignment from the JSON "align"; "center" is kept when that key is missing or parsing
	 * fails earlier.
	 */
	private String align = "center";

	/**
	 * Only stores the context and listener; no view is built until initLoginForm runs.
	 */
	public SeaLoginForm(Context context, ILoginListener _lis) {
		super(context);
		this.ctx = context;
		this.listner = _lis;
	}
	
	
	/**
	 * Returns the built panel and also records its measured height through ShareReference; the
	 * caller attaches the returned layout.
	 */
	public LinearLayout initLoginForm(Context ctx,double inches){
		try{
			//create data line
			data_line = new ArrayList<>();
			//get list channel login
			String data = ShareReference.get(ctx, "list_channel_login");
			// Any JSONException from here to the end of the try is caught below, leaving data_line
			// with only the entries added before the failure.
			JSONObject object = new JSONObject(data);
			JSONArray list = object.getJSONArray("list");
			// getString throws when "logo_url" is missing, so a list without it yields no buttons
			// and sizescreen stays 0.
			logo_link = object.getString("logo_url");
			for (int i = 0; i < list.length(); i++) {
				JSONObject jsonObject = list.getJSONObject(i);
				// optString returns an empty string for a missing key, and an empty line later
				// makes Integer.parseInt throw during sorting.
				String _line = jsonObject.optString("line").toString();
				String _index = jsonObject.optString("index").toString();
				String _name = jsonObject.optString("name").toString();
				data_line.add(new M6_LoginChannelItem(_line, _index, _name));
				// Each pass overwrites the same "checkingscale" value with this entry's line; the
				// store after sorting replaces it with the largest line.
				ShareReference.set(ctx, _line+"", "checkingscale");
			}
			sizescreen = inches;
			this.height_loginform = (float)0.45;
			align = object.getString("align");
		}catch(Exception e){
			System.out.println("Error in Login Form: "+e.getMessage());
		}
		LinearLayout layoutmain = createloginform(ctx);
		//table layout for interface login
		TableLayout tblayout = getTable(ctx);
		//get width to create form
		int width = getResources().getDimensionPixelSize(R.dimen.popup_width2);
		
		TableRow r = createRow(ctx);
		// Row width is one tenth wider than popup_width2; for 300 px that is 300/10 + 300 = 330
		// px.
		TableRow.LayoutParams lr = new TableRow.LayoutParams(width/10+width , LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.title_login, null);
		LinearLayout layoutroot = (LinearLayout)view.findViewById(R.id.layout_root_header);
		ImageView img = (ImageView)view.findViewById(R.id.imglogo);
		if(!TextUtils.isEmpty(logo_link)){
			TableRow r_header = createRow(ctx);
			// Glide loads the logo asynchronously and shows logo_360 if the URL fails to load.
			Glide.with(ctx).load(logo_link).error(R.drawable.logo_360).into(img);
			// "center" and "left" map to their gravities; any other value, including an empty one,
			// right-aligns the logo.
			if(align.equalsIgnoreCase("center")){
				layoutroot.setGravity(Gravity.CENTER_HORIZONTAL);
			}else if(align.equalsIgnoreCase("left")){
				layoutroot.setGravity(Gravity.LEFT);
			}else{
				layoutroot.setGravity(Gravity.RIGHT);
			}
			lr.setMargins(0, 0, 0, 5);
			r_header.addView(view,lr);
			tblayout.addView(r_header,lr);
		}
		System.out.println("width: "+width);
		//Sort
		Collections.sort(data_line, new Comparator<M6_LoginChannelItem>()
        {
            // Compares lines as integers, so "10" sorts after "9"; a non-numeric line throws
            // NumberFormatException, which nothing here catches. Collections.sort is stable, so
            // entries on the same line keep their JSON order.
            @Override
            public int compare(M6_LoginChannelItem obj1, M6_LoginChannelItem obj2) {
                // ## Ascending order
            	if (Integer.parseInt(obj1.getLine()) < Integer.parseInt(obj2.getLine())){
                   return -1;
            	}else if (Integer.parseInt(obj1.getLine()) > Integer.parseInt(obj2.getLine())){
                   return 1;
            	}else{
                   return 0;
            	}
            }
        });
		//store the biggest line number
		try{
			// data_line.get(-1) throws on an empty list; the empty catch lets the form build with
			// only the header and footer.
			ShareReference.set(ctx, data_line.get(data_line.size()-1).getLine()+"", "checkingscale");
		}catch(Exception e){
			
		}
		// Holds the previous entry's line; because the list is sorted, equal lines are adjacent
		// and each distinct line builds exactly one row.
		String checktoignore = "";
		//loop until finish create all login button
		for (int i = 0; i < data_line.size(); i++) {
			
			String line = data_line.get(i).getLine();
			if(!checktoignore.equalsIgnoreCase(line)){
				ArrayList<M6_LoginChannelItem> line_i = new ArrayList<>();
				// Scans the whole list again to collect copies of every entry sharing this line,
				// so line_i always has at least the current entry.
				for(int k = 0; k < data_line.size(); k++){
					if(data_line.get(k).getLine().equalsIgnoreCase(line)){
						line_i.add(new M6_LoginChannelItem(data_line.get(k).getLine(), data_line.get(k).getIndex(), data_line.get(k).getName()));
					}
				}
				TableRow r1 = createRow(ctx);
				TableRow.LayoutParams lr1 = new TableRow.LayoutParams(
						width/10+width , LayoutParams.WRAP_CONTENT);
				// The first condition group, larger spacing, covers LO or RE heading line "2"
				// after a guest row and FB or GG heading line "1"; && binds tighter than ||, so
				// these are four separate alternatives. For a FB row on line "1" on a normal 5.2
				// inch phone that is not an emulator, no screen branch matches and the bottom
				// margin becomes 30.
				lr1.gravity = Gravity.CENTER_HORIZONTAL;
				//bottom margin of the row depending on channel and screen
				if (isGU
						&& line_i.get(0).getName().equalsIgnoreCase(LOGIN)
						&& line_i.get(0).getLine().equalsIgnoreCase("2")
						|| isGU
						&& line_i.get(0).getName().equalsIgnoreCase(REGISTER)
						&& line_i.get(0).getLine().equalsIgnoreCase("2")
						|| line_i.get(0).getName().equalsIgnoreCase(FACEBOOK)
						&& line_i.get(0).getLine().equalsIgnoreCase("1")
						|| line_i.get(0).getName().equalsIgnoreCase(GOOGLE)
						&& line_i.get(0).getLine().equalsIgnoreCase("1")) {
					// The same three screen cases, a small normal phone, an xlarge screen or a
					// large screen over 5 inches, reduce the margin in both groups, to 10 and 5
					// instead of 30 and 8.
					if((!isEmulator(ctx) && typeofScreen() == Configuration.SCREENLAYOUT_SIZE_NORMAL && sizescreen <= 4.5)) {
						lr1.setMargins(0, 0, 0, 10);
					}else if(typeofScreen() == Configuration.SCREENLAYOUT_SIZE_XLARGE){
						lr1.setMargins(0, 0, 0, 10);
					}else if(typeofScreen() == Configuration.SCREENLAYOUT_SIZE_LARGE && sizescreen > 5.0){
						lr1.setMargins(0, 0, 0, 10);
					}else{
						lr1.setMargins(0, 0, 0, 30);
					}
				} else if((!isEmulator(ctx) && typeofScreen() == Configuration.SCREENLAYOUT_SIZE_NORMAL && sizescreen <= 4.5)) {
					lr1.setMargins(0, 0, 0, 5);
				}else if(typeofScreen() == Configuration.SCREENLAYOUT_SIZE_XLARGE){
					lr1.setMargins(0, 0, 0, 5);
				}else if(typeofScreen() == Configuration.SCREENLAYOUT_SIZE_LARGE && sizescreen > 5.0){
					lr1.setMargins(0, 0, 0, 5);
				} else{
					lr1.setMargins(0, 0, 0, 8);
				}
				// Two or more entries on one line become a paired row, chosen only by the first
				// entry's name: LO or RE gives the recover and register pair, anything else gives
				// the Facebook and Google pair.
				if(line_i.size()>0) {
					if (line_i.size() > 1) {
						if(line_i.get(0).getName().equalsIgnoreCase(LOGIN)
								|| line_i.get(0).getName().equalsIgnoreCase(REGISTER)){

							boolean lofirst = false;
							for(int j=0; j < line_i.size(); j++){

								if (line_i.get(0).getName().equalsIgnoreCase(LOGIN)){
									lofirst = true;
								}else{
									lofirst = false;
								}
							}

							// A paired LO/RE row sets both flags, whichever codes the row holds.
							isLO = true;
							isRE = true;
							r1.addView(LOnREButton(ctx, width,lofirst), lr1);
						}else{
							//show button
							boolean fbfirst = false;
							for(int j=0; j < line_i.size(); j++){

								if (line_i.get(0).getName().equalsIgnoreCase(FACEBOOK)){
									fbfirst = true;
								}else{
									fbfirst = false;
								}
							}
							r1.addView(FBnGGButton(ctx, width,fbfirst), lr1);
						}

					} else {
						//show button
						switch (line_i.get(0).getName()) {
							case GUEST:
								isGU = true;
								// The guest button takes the row width and a fixed 150 that
								// GuestButton does not use for its size.
								r1.addView(GuestButton(ctx, width, 150), lr1);
								break;
							case FACEBOOK:
								r1.addView(FBButton(ctx, width, 0), lr1);
								break;
							case GOOGLE:
								r1.addView(GGButton(ctx, width, 0), lr1);
								break;
							case LOGIN:
								isLO = true;
								r1.addView(LOButton(ctx, width, 0), lr1);
								break;
							case REGISTER:
								isRE = true;
								r1.addView(REButton(ctx, width, 0), lr1);
								break;
							default:
								break;
						}
					}
				}
                tblayout.addView(r1,lr1);
			}
			checktoignore = line;
		}
		//fill out text mto_remind
		TableRow r1 = createRow(ctx);
		TableRow.LayoutParams lr2 = new TableRow.LayoutParams(
				width/10+width , LayoutParams.WRAP_CONTENT);
		lr2.gravity = Gravity.CENTER_HORIZONTAL;
		// The footer row goes last so it always sits under the channel rows.
		r1.addView(setFooterText(ctx), lr2);
		tblayout.addView(r1,lr2);
		//add to layout main
		layoutmain.addView(tblayout);
		// Measuring with UNSPECIFIED specs gives the panel's natural height before it is attached
		// to any parent; that height is then saved under "sizeloginform".
		layoutmain.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		ShareReference.set(ctx, ""+layoutmain.getMeasuredHeight(), "sizeloginform");
		return layoutmain;
	}

	private TableLayout getTable(Context ctx) {
		TableLayout tablelayout = new TableLayout(ctx);
		int width = getResources().getDimensionPixelSize(R.dimen.popup_width2);
		// Screen height scaled by height_loginform; with 0.45 and 1920 px this is 864.
		int i = (int) (getResources().getDisplayMetrics().heightPixels * height_loginform);
		tablelayout.setLayoutParams(new TableLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT));
		tablelayout.setGravity(Gravity.CENTER_HORIZONTAL);
		return tablelayout;
	}

	private LinearLayout createloginform(Context ctx) {
		LinearLayout form = new LinearLayout(ctx);
		// Panel width is 45 percent of the screen width, for example 1080 px gives 486.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.45F);
		int i = (int) (getResources().getDisplayMetrics().heightPixels * height_loginform);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 0);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setGravity(Gravity.CENTER);
		return form;
	}
	//check emulator
	public static boolean isEmulator(Context ctx) {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.FINGERPRINT.startsWith("generic")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE
				.startsWith("generic"))
				|| Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("vbox86")
				|| Build.FINGERPRINT.contains("generic/sdk/generic")
				|| Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86")
				|| Build.FINGERPRINT.contains("generic_x86_64")
				|| Build.FINGERPRINT.contains("generic/google_sdk/generic")
				|| Build.FINGERPRINT.contains("vbox86p")
				|| Build.FINGERPRINT.contains("generic/vbox86p/vbox86p")
				|| "google_sdk".equals( Build.PRODUCT )
				|| Build.PRODUCT.matches(".*_?sdk_?.*");
	}

	//check type of screen
	private int typeofScreen() {

		int screenSize = getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				screenSize = Configuration.SCREENLAYOUT_SIZE_SMALL;
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				screenSize = Configuration.SCREENLAYOUT_SIZE_LARGE;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				screenSize = Configuration.SCREENLAYOUT_SIZE_XLARGE;
				break;
			default:
				screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;
		}
		return screenSize;
	}
	//create header image
	private TableRow createHeader(Context ctx){
		TableRow tableRow = new TableRow(ctx);
		//Define height of tableRow
		int height;
		System.out.println("Inches: "+sizescreen);
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		if(tabletSize){
			//Check tablet
			ShareReference.set(ctx, "true", "isBlueStack");
			height = 65;
		}else if(isEmulator(ctx)){
			//Check emulator
			ShareReference.set(ctx, "true", "isBlueStack");
			height = 90;
		}else if(isEmulator(ctx) && typeofScreen() == Configuration.SCREENLAYOUT_SIZE_LARGE && sizescreen > 5.0){
			ShareReference.set(ctx, "true", "isBlueStack");
			height = 90;
		}  else if( !isEmulator(ctx) && typeofScreen() ==Configuration.SCREENLAYOUT_SIZE_NORMAL && sizescreen <= 4.5){
			height = 90;
		}else if(typeofScreen() == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			ShareReference.set(ctx, "true", "isBlueStack");
			height = 80;
		}else if(!isEmulator(ctx) && typeofScreen() == Configuration.SCREENLAYOUT_SIZE_NORMAL && sizescreen >= 4.5 && sizescreen <= 4.6){
			height = 130;
		}else if(!isEmulator(ctx) && typeofScreen() == Configuration.SCREENLAYOUT_SIZE_NORMAL && sizescreen > 5.0 && sizescreen < 5.5){
			height = 110;
		}else  //check real_device, phone
			height = 100;

		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				height*2, height);
		tableRow.setBackgroundColor(getResources().getColor(
				R.color.bgheaderLoginForm));
		tableRow.setOrientation(LinearLayout.HORIZONTAL);
		ImageView img = new ImageView(ctx);
		img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Glide.with(ctx).load(logo_link).error(R.drawable.logo_360).into(img);
		if(typeofScreen() == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			img.setPadding(0, 5, 0, 5);
		}else{
			img.setPadding(0, 15, 0, 5);
		}
		// "left" and "right" both right-align the row; every other value centres it.
		if(align.equalsIgnoreCase("left")){
			tableRow.setGravity(Gravity.RIGHT);
		}else if(align.equalsIgnoreCase("right")){
			tableRow.setGravity(Gravity.RIGHT);
		}else{
			tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		tableRow.addView(img, layoutParams);
		return tableRow;
	}

	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating; 10 dp at density
	 * 2.0 gives 20.5, stored as 20.
	 */
	private int convert(int dps){
		float scale = getContext().getResources().getDisplayMetrics().density;
		int pixels = (int) (dps * scale + 0.5f);
		return pixels;
	}
	//text remind
	private TableRow setFooterText(Context ctx) {
		TableRow tableRow = new TableRow(ctx);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.popup_width2),
                LayoutParams.WRAP_CONTENT);
		// Spanning two columns lets the footer stretch under a row that holds two buttons side by
		// side.
		layoutParams.span = 2;
		layoutParams.setMargins(0, 3, 0, 0);
		TextView tv = new TextView(ctx);
		tv.setText(R.string.mto_remind);
		tv.setTextSize(13);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tableRow.addView(tv, layoutParams);
		return tableRow;
	}

	/**
	 * Every channel, header and footer row is built here, so all share the bgLoginForm background
	 * and horizontal centring.
	 */
	private TableRow createRow(Context ctx) {
		TableRow tableRow = new TableRow(ctx);
		tableRow.setLayoutParams(new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tableRow.setBackgroundColor(getResources().getColor(
				R.color.bgLoginForm));
		tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
		return tableRow;
	}
	//FACEBOOK BUTTON
	private LinearLayout FBButton(Context ctx, int w,int h) {
		LinearLayout layoutmain = new LinearLayout(ctx);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutmain.setLayoutParams(layoutParams);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		//FB Button
		Button btnFB = new Button(ctx);
		btnFB.setId(BTN_FB);
		btnFB.setText("Login with Facebook");
		btnFB.setTextSize(10);
		btnFB.setOnClickListener(this);
		btnFB.setTextColor(Color.WHITE);
		btnFB.setBackgroundResource(R.drawable.mto_fb_button_selector);
		//set icon
		Drawable FBdrawable = getResources().getDrawable(
				R.drawable.ic_fb);
		// setCompoundDrawables draws nothing unless bounds are set, so the icon is sized here to
		// 70 percent, for example 48 px becomes 33 px.
		FBdrawable.setBounds(0, 0, (int) (FBdrawable.getIntrinsicWidth() * 0.7),
				(int) (FBdrawable.getIntrinsicHeight() * 0.7));
		btnFB.setCompoundDrawables(FBdrawable, null, null, null);
		btnFB.setLayoutParams(new LinearLayout.LayoutParams(
				w, LayoutParams.WRAP_CONTENT));
		layoutmain.addView(btnFB);
		return layoutmain;
	}
	//GOOGLE BUTTON
	private LinearLayout GGButton(Context ctx, int w,int h) {
		LinearLayout layoutmain = new LinearLayout(ctx);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutmain.setLayoutParams(layoutParams);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		//GG button
		Button btnGG = new Button(ctx);
		btnGG.setId(BTN_GG);
		btnGG.setOnClickListener(this);
		btnGG.setText("Google");
		btnGG.setTextSize(10);
		btnGG.setTextColor(Color.WHITE);
		btnGG.setBackgroundResource(R.drawable.mto_zm_button_selector);
		//set icon
		Drawable GGdrawable = getResources().getDrawable(
				R.drawable.ic_google);
		GGdrawable.setBounds(0, 0, (int) (GGdrawable.getIntrinsicWidth() * 0.7),
				(int) (GGdrawable.getIntrinsicHeight() * 0.7));
		// ScaleDrawable.getDrawable returns the wrapped drawable, so the icon shown is GGdrawable
		// with the 70 percent bounds set above.
		ScaleDrawable sd = new ScaleDrawable(GGdrawable,0,btnGG.getWidth(), btnGG.getHeight());
		btnGG.setCompoundDrawables(sd.getDrawable(), null, null, null);
		btnGG.setLayoutParams(new TableRow.LayoutParams(w,
				LayoutParams.WRAP_CONTENT));
		layoutmain.addView(btnGG);
		return layoutmain;
	}
	//return screen height
	public static int ScreenHeight(Context ctx) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		return displaymetrics.heightPixels;
	}
	//return screen width
	public static int ScreenWidth(Context ctx) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}
	//GUEST BUTTON
	private LinearLayout GuestButton(Context ctx,int w,int h) {
		LinearLayout layoutmain = new LinearLayout(ctx);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutmain.setLayoutParams(layoutParams);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		Button btnGuest = new Button(ctx);
		btnGuest.setId(BTN_GUEST);
		try{
			if(ShareReference.checkExist(ctx)){
				btnGuest.setText(ctx.getResources().getString(R.string.mto_quicklogin_playnow).toUpperCase());
			}else{
				btnGuest.setText(ctx.getResources().getString(R.string.mto_quicklogin).toUpperCase());
			}
		}catch (Exception e){
			System.out.println("ERROR IN SET TEXT: "+e.getMessage());
			btnGuest.setText("PLAY NOW");
		}
		btnGuest.setOnClickListener(this);
		btnGuest.setTextSize(20);
		btnGuest.setTypeface(null, Typeface.BOLD);
		btnGuest.setTextColor(Color.WHITE);
		btnGuest.setBackgroundResource(R.drawable.mto_guest_button_selector);
		btnGuest.setLayoutParams(new LinearLayout.LayoutParams(
				w,LayoutParams.WRAP_CONTENT));
		layoutmain.addView(btnGuest);
		return layoutmain;
	}

	@Override
	public void onClick(View v) {
		// Every button shares this listener, so the button's id is the only thing that tells the
		// listener which action was chosen.
		listner.onClick(v.getId());
	}

	/**
	 * Lays the recover and register buttons side by side in a RelativeLayout, pinned to the left
	 * and right edges.
	 */
	private LinearLayout LOnREButton(Context ctx, int w,boolean position){
		//Login and register button
		LinearLayout layoutmain = new LinearLayout(ctx);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutmain.setLayoutParams(layoutParams);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		//Relative layout to hold both buttons
		RelativeLayout layout2btn = new RelativeLayout(ctx);
		layout2btn.setLayoutParams(new TableRow.LayoutParams(w,
				LayoutParams.WRAP_CONTENT));
		//Recover Button
		RelativeLayout.LayoutParams lp =  new  RelativeLayout.LayoutParams(w/2 - 5,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 5);
		lp.addRule(ALIGN_PARENT_LEFT);
		Button btnRecoverAccount = new Button(ctx);
		btnRecoverAccount.setId(BTN_RECOVER);
		btnRecoverAccount.setText(R.string.mto_recover_account_string);
		btnRecoverAccount.setOnClickListener(this);
		btnRecoverAccount.setTextSize(15);
		btnRecoverAccount.setTextColor(getContext().getResources().getColor(R.color.textGrey));
		btnRecoverAccount.setBackgroundResource(R.drawable.mto_login_selector);
		layout2btn.addView(btnRecoverAccount, lp);
		//Register Button
		RelativeLayout.LayoutParams lp2 =  new  RelativeLayout.LayoutParams(w/2 - 5,
				LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, 5, 0, 5);
		lp2.addRule(ALIGN_PARENT_RIGHT);
		Button btnRegister = new Button(ctx);
		btnRegister.setId(BTN_REGISTER);
		btnRegister.setText(R.string.mto_protect_account_string);
		btnRegister.setOnClickListener(this);
		btnRegister.setTextSize(15);
		btnRegister.setTextColor(getContext().getResources().getColor(R.color.textGrey));
		btnRegister.setBackgroundResource(R.drawable.mto_login_selector);
		layout2btn.addView(btnRegister, lp2);
		layout2btn.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutmain.addView(layout2btn);
		return layoutmain;
	}
	//LOGIN BUTTON
	private LinearLayout LOButton(Context ctx,int w,int h){
		//Recover button
		LinearLayout layoutmain = new LinearLayout(ctx);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutmain.setLayoutParams(layoutParams);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		Button btnRecoverAccount = new Button(ctx);
		btnRecoverAccount.setId(BTN_RECOVER);
		btnRecoverAccount.setText(R.string.mto_recover_account_string);
		btnRecoverAccount.setOnClickListener(this);
		btnRecoverAccount.setTextSize(15);
		btnRecoverAccount.setTextColor(getContext().getResources().getColor(R.color.textGrey));
		btnRecoverAccount.setBackgroundResource(R.drawable.mto_login_selector);
		btnRecoverAccount.setLayoutParams(new TableRow.LayoutParams(w,
				LayoutParams.WRAP_CONTENT));
		layoutmain.addView(btnRecoverAccount);
		return layoutmain;
	}
	//REGISTER BUTTON
	private LinearLayout REButton(Context ctx,int w,int h){
		//Register button
		LinearLayout layoutmain = new LinearLayout(ctx);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutmain.setLayoutParams(layoutParams);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		//Register button
		Button btnRegister = new Button(ctx);
		btnRegister.setId(BTN_REGISTER);
		btnRegister.setText(R.string.mto_protect_account_string);
		btnRegister.setOnClickListener(this);
		btnRegister.setTextSize(15);
		btnRegister.setTextColor(getContext().getResources().getColor(R.color.textGrey));
		btnRegister.setBackgroundResource(R.drawable.mto_login_selector);
		layoutmain.setGravity(Gravity.CENTER_HORIZONTAL);
		btnRegister.setLayoutParams(new TableRow.LayoutParams(w,
				LayoutParams.WRAP_CONTENT));
		layoutmain.addView(btnRegister);
		return layoutmain;
	}
	//FACEBOOK & GOOGLE
	private TableRow FBnGGButton(Context ctx,int w,boolean position){
		//facebook and google button
		TableRow layoutmain = new TableRow(ctx);
		TableRow.LayoutParams layoutmainParams = new TableRow.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(w,
				LayoutParams.WRAP_CONTENT);

		layoutmain.setLayoutParams(layoutmainParams);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		//layout to hold two facebook and google button
		RelativeLayout layout2btn = new RelativeLayout(ctx);
		layout2btn.setLayoutParams(new TableRow.LayoutParams(w,
				LayoutParams.WRAP_CONTENT));
		//facebook button
		RelativeLayout.LayoutParams lp =  new  RelativeLayout.LayoutParams(w/2 - 5,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(1, 5, 1, 5);
		lp.addRule(ALIGN_PARENT_LEFT);
		Button btnFB = new Button(ctx);
		btnFB.setId(BTN_FB);
		btnFB.setText("Login with Facebook");
		btnFB.setTextSize(10);
		btnFB.setOnClickListener(this);
		btnFB.setTextColor(Color.WHITE);
		btnFB.setBackgroundResource(R.drawable.mto_fb_button_selector);
		//set icon
		Drawable FBdrawable = getResources().getDrawable(
				R.drawable.ic_fb);
		FBdrawable.setBounds(0, 0, (int) (FBdrawable.getIntrinsicWidth() * 0.7),
				(int) (FBdrawable.getIntrinsicHeight() * 0.7));
		btnFB.setCompoundDrawables(FBdrawable, null, null, null);
		layout2btn.addView(btnFB,lp);
		//google button
		RelativeLayout.LayoutParams lp2 =  new  RelativeLayout.LayoutParams(w/2 - 5,
				LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, 5, 0, 5);
		lp2.addRule(ALIGN_PARENT_RIGHT);
		Button btnGG = new Button(ctx);
		btnGG.setId(BTN_GG);
		btnGG.setOnClickListener(this);
		btnGG.setText("Google");
		btnGG.setTextSize(10);
		btnGG.setTextColor(Color.WHITE);
		btnGG.setBackgroundResource(R.drawable.mto_zm_button_selector);
		//set icon
		Drawable GGdrawable = getResources().getDrawable(
				R.drawable.ic_google);
		GGdrawable.setBounds(0, 0, (int) (GGdrawable.getIntrinsicWidth() * 0.7),
				(int) (GGdrawable.getIntrinsicHeight() * 0.7));
		btnGG.setCompoundDrawables(GGdrawable, null, null, null);
		layout2btn.addView(btnGG,lp2);
		layout2btn.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutmain.addView(layout2btn);
		return layoutmain;
	}

	/**
	 * Reports an x86 kernel by looking for "x86" in the os.version system property; a missing
	 * property yields false.
	 */
	public static boolean isx86Port() {
		String kernelVersion = System.getProperty("os.version");
		return kernelVersion != null && kernelVersion.contains("x86");
	}
}
