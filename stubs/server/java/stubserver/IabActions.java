// Stub server actions of the job group "In-app billing": the receipt check and Log.writeLogIAP.
package stubserver;

class IabActions {
    static void register(StubServer s) {
    }
}
