// Stub server actions of the job group "Event button and customer support": EventButton.show, Cskh.show.
package stubserver;

class EventActions {
    static void register(StubServer s) {
    }
}
