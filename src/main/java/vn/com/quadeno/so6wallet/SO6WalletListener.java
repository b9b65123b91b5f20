/*
 * Callbacks for a purchase's outcome: success, cancel, failure or still processing.
 */
package vn.com.quadeno.so6wallet;

public abstract interface SO6WalletListener {

    public abstract void onWalletSuccess();
    public abstract void onWalletCancelled();
    public abstract void onWalletFailure();
    public abstract void onWalletProcessing();
}
