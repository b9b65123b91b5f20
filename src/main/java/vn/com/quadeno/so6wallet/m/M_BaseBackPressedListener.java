/*
 * Back-key handler that finishes the activity given at construction, which closes that screen
 * along with every fragment it holds.
 */
package vn.com.quadeno.so6wallet.m;

import android.support.v4.app.FragmentActivity;

public class M_BaseBackPressedListener implements IOnBackPressedListener {

    private FragmentActivity activity;

    public M_BaseBackPressedListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackKeyPressed() {
        activity.finish();
    }
}
