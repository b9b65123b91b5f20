// Stub server actions of the job group "Facebook and Google sign-in and social calls": Facebook and Google sign-in and social calls.
package stubserver;

class SocialActions {
    static void register(StubServer s) {
    }
}
