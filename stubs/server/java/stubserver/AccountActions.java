// Stub server actions of the job group "Email account": Mappingv2.updateInfo, Mappingv2.recoverData, Forget.Password.
package stubserver;

class AccountActions {
    static void register(StubServer s) {
    }
}
