/*
 * Handler for the back key; each implementation decides what back does.
 */
package vn.com.quadeno.so6wallet.m;

public interface IOnBackPressedListener {
    public void onBackKeyPressed();
}
