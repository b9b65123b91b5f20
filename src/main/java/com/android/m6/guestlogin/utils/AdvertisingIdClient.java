/*
 * Reads the advertising id without the Play services client library. It binds to the Play services
 * advertising id service and waits up to ten seconds for the binder on a one-slot queue. It then
 * makes two raw Binder calls, for the id and for the limit-tracking flag, and unbinds whatever
 * happens. A missing Play services package, a refused bind and a timeout each throw instead of
 * returning null.
 */
package com.android.m6.guestlogin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Google advertising id, asked of Google Play services' advertising id service. Must run off
 * the main thread; throws when Play services or its service is not there.
 */
public class AdvertisingIdClient {

    public static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // onServiceConnected is delivered on the main thread, so blocking here would wait the full
        // ten seconds for a callback that cannot arrive.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Throws NameNotFoundException when Play services is not installed.
        context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);

        // Capacity one: offer keeps only the first binder and never blocks the main thread that
        // delivers it.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A null binder is dropped, so the poll times out and reports that the service did
                // not connect.
                if (service != null) binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(GMS_PACKAGE);
        // bindService returns false when no service matches the intent; nothing was bound then, so
        // the unbind in finally is skipped by throwing first.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services advertising id service not available");
        }
        try {
            // A connection that arrives after the ten seconds is still released by the unbind in
            // finally.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) throw new IOException("Google Play services advertising id service did not connect");
            return new AdInfo(getId(binder), isLimitAdTrackingEnabled(binder));
        } finally {
            // Runs on every outcome, including a RemoteException from either call, so the binding
            // is not left open.
            context.unbindService(connection);
        }
    }

    private static String getId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token must match the name the service checks, or the call is rejected.
            data.writeInterfaceToken(SERVICE_INTERFACE);
            binder.transact(1, data, reply, 0);
            // Rethrows a failure the service reported before any result is read from the reply.
            reply.readException();
            return reply.readString();
        } finally {
            // Parcels come from a shared pool; returning them in finally means a failed transact
            // does not keep them.
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean isLimitAdTrackingEnabled(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_INTERFACE);
            // This call sends one int argument after the token, which the id call does not.
            data.writeInt(1);
            binder.transact(2, data, reply, 0);
            reply.readException();
            // Any nonzero int in the reply counts as true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
