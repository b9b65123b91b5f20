/*
 * Callback pair that reports whether a payment completed or failed.
 */
package vn.com.quadeno.so6wallet;

public abstract interface ZaloPayCompleteListener {
    public abstract void onComplete();
    public abstract void onFailed();
}
