// Stub server actions of the job group "Payment": FilterIPW.active, the wallet, the payment link and page, BluePay cards.
package stubserver;

class PaymentActions {
    static void register(StubServer s) {
    }
}
