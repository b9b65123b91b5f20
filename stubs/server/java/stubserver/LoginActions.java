// Stub server actions of the job group "Login": FilterIP.active, Bootstrap.show, Notify.show, Bannedv2.Bann, Createv2.*, Popup.show, Tracking.submitTracking, the promotion page.
package stubserver;

class LoginActions {
    static void register(StubServer s) {
    }
}
