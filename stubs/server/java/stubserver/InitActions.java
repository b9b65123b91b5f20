// Stub server actions of the job group "SDK init": DeviceToken.push, Log.writeLog, Log.writeLogOpenApp, the age check.
package stubserver;

class InitActions {
    static void register(StubServer s) {
    }
}
