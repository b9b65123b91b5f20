// Stub server actions of the job group "Facebook and Google sign-in and social calls": none of
// its own. Facebook/Google sign-in uses Createv2.SendUserID (type FB_<cc> / GG_<cc>, the social id
// as userID), which LoginActions answers from Accounts; share, invite, friends, profile and photo
// share go to the Facebook stand-ins only (stubs/java), not to the SDK's backend.
package stubserver;

class SocialActions {
    static void register(StubServer s) {
    }
}
