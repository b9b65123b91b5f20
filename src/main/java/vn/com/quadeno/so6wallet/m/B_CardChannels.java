/*
 * Fragment screen where the user picks a card channel from a grid, types a serial number, and
 * posts both to a payment server. makeInstance and onCreate load the channel list text, user id,
 * transaction id and column counts into static fields. onCreate passes the list to
 * processBluePayChannel, and onCreateChannelView then builds the grid from bluepayItems. Tapping a
 * cell stores its name as the selected channel. Submit sends the serial, channel name, transaction
 * id and user id through requestBP, which reports the server's answer to the M6_PaymentManager
 * listener.
 */
package vn.com.quadeno.so6wallet.m;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.m6.guestlogin.M6_PaymentManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.PaymentData;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.R;

import org.apache.http.Header;
import org.json.JSONObject;

import vn.com.quadeno.so6wallet.m.utils.Log;

public class B_CardChannels extends M_BaseChannelFragment {
    private static final String TAG = B_CardChannels.class.getSimpleName();
    /**
     * Column counts stay strings until the grid is built, where Integer.parseInt reads them; a
     * non-numeric value throws NumberFormatException there.
     */
    private static String num_horizontal;
    private static String num_vertical;
    private static String userID;
    private static String TranxID;

    /**
     * Values are kept in static fields and in the arguments bundle; onCreate sets the static fields
     * from the arguments again, so a fragment restored in a new process has them too.
     */
    public static B_CardChannels makeInstance(String listChannel, String _userID, String _TranxID, String num_hori, String num_ver) {
        B_CardChannels.data = listChannel;
        userID = _userID;
        TranxID = _TranxID;
        num_horizontal = num_hori;
        num_vertical = num_ver;
        B_CardChannels fragment = new B_CardChannels();
        Bundle data = new Bundle();
        data.putString("KEY_DATA", listChannel);
        data.putString(M_ExtraKey.KEY_USE_ID, _userID);
        data.putString(M_ExtraKey.KEY_TRANSACTION_ID, _TranxID);
        data.putString(KEY_NUM_HORI, num_hori);
        data.putString(KEY_NUM_VER, num_ver);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get params
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = bundle.getString("KEY_DATA");
            userID = bundle.getString(M_ExtraKey.KEY_USE_ID);
            TranxID = bundle.getString(M_ExtraKey.KEY_TRANSACTION_ID);
            // A missing key yields "0", which the grid code reads as 0 columns.
            num_horizontal = bundle.getString(KEY_NUM_HORI, "0");
            num_vertical = bundle.getString(KEY_NUM_VER, "0");
        }
        // With no arguments, the static value from an earlier makeInstance, or "" if there was
        // none, is passed instead.
        processBluePayChannel(data);
    }
    private static String data="";
    private int orientation;
    /**
     * Index of the cell drawn as selected, so the next tap can reset its background; 0 matches the
     * adapter's default.
     */
    private int selectedpos = 0;
    /**
     * Holds the channel name that requestBP sends as provider; it stays "" when the list is empty.
     */
    private String selected_channelID = "";

    @Override
    protected void onCreateChannelView(ViewGroup layout) {
        // Create layout view
        LinearLayout layout_main = new LinearLayout(getActivity());
        layout_main.setOrientation(LinearLayout.VERTICAL);
        layout_main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 4.0f));

        // Create grid view
        GridView gridView = new GridView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3.0f);
        int space = getResources().getDimensionPixelSize(R.dimen.mto_sea_payment_mol_grid_space);
        orientation = Utilities.getScreenOrientation(getActivity());
        int cols;
        if(orientation!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                 && orientation!=ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
            cols=Integer.parseInt(num_horizontal);
        else
            cols=Integer.parseInt(num_vertical);


        // Counts above 3 are capped at the number of items, with 3 as the limit. With
        // num_horizontal "5", two items give 2 columns and seven give 3. Counts of 3 or less are
        // kept even when there are fewer items.
        if(cols>3)
        {
            if(bluepayItems.size()<=3)
                cols=bluepayItems.size();
            else cols=3;
        }
      gridView.setNumColumns(cols);
       gridView.setVerticalSpacing(space);

       gridView.setHorizontalSpacing(space);
        gridView.getSelector().setAlpha(0);
       adapter = new B_GridChannelAdapter(getActivity(), bluepayItems);
      int padding = gridView.getPaddingLeft() + gridView.getPaddingRight();
      DisplayMetrics displaymetrics = new DisplayMetrics();
       getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
      // Cells are sized from 90% of the display width; for example, 1080 px gives 972.
      int screenW =(int)( displaymetrics.widthPixels *0.9f);

        // This only changes the width calculation: no column or a single one is sized as if there
        // were two. The grid keeps the count already set above.
        if(cols<=1) cols=2;
        else
       if(cols>3)
        {
            if(bluepayItems.size()<=3)
                cols=bluepayItems.size();
            else cols=3;
        }

       // Each column adds one spacing to the grid's own padding. Worked example: screenW 972, no
       // padding, space 10 and 3 columns give padding 30, itemWidth (972 - 30) / 3 = 314, and
       // itemHeight 157, half the width.
       padding = padding + (cols * space);
      int itemWidth = (screenW - padding) / cols;

      int itemHeight = (int) (itemWidth * 0.5);
      Log.d(TAG, "update item size screenW " + screenW + ", w " + itemWidth + ", h " + itemHeight);
       // This is set before setAdapter so the first inflated cells already get this size; the
       // adapter applies it only when it inflates a new cell.
       adapter.setItemLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        gridView.setAdapter(adapter);
        gridView.setSelection(0);
        // An empty list makes get(0) throw; the catch leaves selected_channelID as "", so the
        // header shows an empty title.
        try{
            selected_channelID = bluepayItems.get(0).getName();
        }catch(Exception e)
        {

        }
        headerView.setHeaderTitle(selected_channelID);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected_channelID = bluepayItems.get(position).getName();
                try{
                    headerView.setHeaderTitle(selected_channelID);
                    // The tapped cell is highlighted at once and its position is passed to the
                    // adapter, so cells drawn later show the right state.
                    view.setBackgroundResource(R.drawable.item_selection2);
                    adapter.mSelectedPosition = position;
                    // Children are the visible cells; one out of view is reset by the adapter.
                    View old = parent.getChildAt(selectedpos - parent.getFirstVisiblePosition());
                    if(selectedpos!=position && old != null)
                        old.setBackgroundResource(R.drawable.item_selection);
                    selectedpos=position;
                }catch(Exception e)
                {
                    System.out.println("Error in item click: "+e.getMessage());
                }
            }
        });
        layout_main.addView(gridView, params);
        // This is the full display width, not the 90% used for cells. The serial field and the
        // button take half of it in landscape and all but 20 px in portrait.
        int width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout layout_input=new LinearLayout(getActivity());
        layout_input.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layout_input_layoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f);
        layout_input.setGravity(Gravity.CENTER);
        layout_input_layoutParams.setMargins(15,15,15,15);
        layout_input.setLayoutParams(layout_input_layoutParams);
        textview = new EditText(getActivity());
        textview.setHint ("   Serial number");
        textview.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        params = new LinearLayout.LayoutParams(orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT?(width/2):width - 20, ViewGroup.LayoutParams.WRAP_CONTENT);
        textview.setLayoutParams(params);
        // A StateListDrawable uses the first state set that matches, so the empty catch-all set
        // must be added last; added earlier, it would override the pressed and focused states.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                getResources().getDrawable(R.color.mto_bg_btnsubmit));
        states.addState(new int[]{android.R.attr.state_focused},
                getResources().getDrawable(R.color.mto_bg_btnsubmit));
        states.addState(new int[]{},
                getResources().getDrawable(R.color.mto_bg_btnsubmit2));

        btnsubmitcode = new Button(getActivity());
        btnsubmitcode.setText("Submit");
        btnsubmitcode.setTextColor(Color.WHITE);
        btnsubmitcode.setTextSize(20);
        btnsubmitcode.setBackgroundDrawable(states);
        params= new LinearLayout.LayoutParams(orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT?(width/2):width - 20, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnsubmitcode.setLayoutParams(params);
        layout_input.addView(textview);
        layout_input.addView(btnsubmitcode);
        layout_main.addView(layout_input);

        layout.addView(layout_main);
        //btnsubmit Event
        btnsubmitcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The serial is trimmed, so input made only of spaces counts as empty and shows
                // the toast instead of sending a request.
                String cardno=textview.getText().toString().trim();
                if(cardno.length()>0)
                 requestBP(cardno,selected_channelID,TranxID,userID);
                else
                    Toast.makeText(getActivity(), "Please Input serial number!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private B_GridChannelAdapter adapter;


    /**
     * adapter is assigned only in onCreateChannelView, so these lifecycle calls depend on that
     * view having been built first.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.onPause();
    }
    private EditText textview;

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.onDestroy();
    }

private LoadingDialog waiting;
   private void requestBP(String _cardNo, String _provider, String _transactionId, String _userId) {   // request card and get status
        // Each call replaces waiting, and the handlers below read this field rather than a local
        // copy.
        waiting = new LoadingDialog(getActivity(), false,false);
        waiting.show();

        RequestParams params = new RequestParams();
        params.put("userId", _userId);
        params.put("cNo", _cardNo);
        params.put("provider", _provider);
        params.put("transactionId", _transactionId);
        // sig comes from nH.transformParts over the same four values in the order card, provider,
        // transaction, user, which differs from the order of the params above.
        params.put("sig", nH.transformParts(new String[]{_cardNo, _provider, _transactionId, _userId}));

        M6_HTTPModel.doPostWithTimeOut(10000, Constants.BP_URL(getActivity()), params, new M6_HTTPListener() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] response) {
                try {
                    // The body is read as JSON with string fields resultMessage and resultCode. A
                    // code of "1" means success; any other number is passed on as the failure code
                    // together with the server's message.
                    JSONObject localJson = new JSONObject(new String(response));
                    String message = localJson.getString("resultMessage");
                    int errorCode = Integer.parseInt(localJson.getString("resultCode"));
                    PaymentData data = new PaymentData("bluepay", "1", "", "", "", "", "");
                    if (errorCode == 1) {
                        M6_PaymentManager.getInstance().listener.onPaymentSuccess(1, data);
                    } else {
                        M6_PaymentManager.getInstance().listener.onPaymentFailure(errorCode, message);
                    }

                } catch (Exception e) {
                    // A body that is not JSON, lacks either key, or has a non-numeric code ends up
                    // here and is reported as code -21 with the payment-processing text.
                    M6_PaymentManager.getInstance().listener.onPaymentFailure(-21, waiting.getContext().getString(R.string.mto_vng_payment_processing));
                }


                // The dialog is dismissed before the activity finishes. This happens after any
                // server response, whatever its code, unless the screen was closed or turned
                // meanwhile, which took the dialog's window and this fragment's activity away.
                if (waiting != null && getActivity() != null) waiting.dismiss();
                if (getActivity() != null) getActivity().finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] errorResponse, Throwable throwable) {
                // A network failure does not finish the activity, so the screen stays open; the
                // listener still gets code -21.
                if (getActivity() != null) Toast.makeText(getActivity(),"Network error. Cannot request to server!",Toast.LENGTH_SHORT).show();
                if (waiting != null && getActivity() != null) waiting.dismiss();
                M6_PaymentManager.getInstance().listener.onPaymentFailure(-21, waiting.getContext().getString(R.string.mto_vng_payment_processing));
            }

        });
    }

    private Button btnsubmitcode;
}
