/*
 * Fetches an open user identifier from a bound remote service. The ServiceConnection stores the
 * bound interface in the shared service field and notifies lock so a thread waiting for the
 * connection can continue. getOuid lazily caches the package name and the signing-certificate
 * SHA-1, sends them with the key "OUID" in binder transaction 1, and returns the reply string.
 * onServiceConnected must have set service before getOuid runs, because getOuid reads the binder
 * from it.
 */
package app.openid;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import openidservice.IOpenId;

public final class OpenIdClient {
    /**
     * Written only by the connection callbacks; it is null before a connection and after a
     * disconnect.
     */
    public IOpenId service = null;
    public String packageName = null;
    /**
     * Lowercase hex SHA-1 of the first signing certificate, filled on the first getOuid call. It
     * stays empty if the lookup or hashing fails, and the next call then tries again.
     */
    public String appSignature = null;

    /**
     * Notified on each connection so a thread blocked on this monitor can resume.
     */
    public final Object lock = new Object();

    public final ServiceConnection connection
            = new ServiceConnection() {
        @Override
        public final void onServiceConnected(
                ComponentName componentName,
                IBinder binder
        ) {
            IOpenId connected;
            if (binder == null) {
                connected = null;
            } else {
                // A binder in the same process returns its own IOpenId; a remote binder gives no
                // local interface and is wrapped in a proxy.
                final IInterface localInterface =
                        binder.queryLocalInterface("com.heytap.openid.IOpenID");
                connected = localInterface instanceof IOpenId
                        ? (IOpenId) localInterface
                        : new IOpenId.Stub.Proxy(binder);
            }
            service = connected;
            // notify must be called while holding the monitor, or it throws
            // IllegalMonitorStateException.
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public final void onServiceDisconnected(
                ComponentName componentName
        ) {
            service = null;
        }
    };

    public final String getOuid(
            final Context context
    ) throws RemoteException {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        if (TextUtils.isEmpty(appSignature)) {
            String signString = null;
            Signature[] signatures;
            try {
                signatures = context.getPackageManager()
                        .getPackageInfo(packageName,
                                PackageManager.GET_SIGNATURES)
                        .signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                signatures = null;
            }
            if (signatures != null && signatures.length > 0) {
                final byte[] bytes = signatures[0].toByteArray();
                try {
                    final MessageDigest messageDigest =
                            MessageDigest.getInstance("SHA1");
                    if (messageDigest != null) {
                        final byte[] digestBytes =
                                messageDigest.digest(bytes);
                        final StringBuilder stringBuilder =
                                new StringBuilder();
                        for (byte digestByte : digestBytes) {
                            // OR-ing 0x100 forces three hex digits and substring(1, 3) keeps the
                            // low two, so leading zeros survive: byte 0x0A becomes "10a" and then
                            // "0a", and byte -1 becomes "1ff" and then "ff". The 20 digest bytes
                            // give 40 characters.
                            stringBuilder.append(
                                    Integer.toHexString(
                                            (digestByte & 0x000000FF) | 0x00000100)
                                            .substring(1, 3)
                            );
                        }
                        signString = stringBuilder.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            appSignature = signString;
        }
        // Calls the remote service's id transaction directly through its binder.
        final IOpenId.Stub.Proxy proxy = (IOpenId.Stub.Proxy) service;
        final Parcel request = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        String ouid;
        try {
            // The order of writes is the layout the service reads: interface token, package name,
            // signature, then the id key.
            request.writeInterfaceToken("com.heytap.openid.IOpenID");
            request.writeString(packageName);
            request.writeString(appSignature);
            request.writeString("OUID");
            // Flag 0 makes a blocking two-way call that returns after the service has filled
            // reply.
            proxy.remote.transact(1, request, reply, 0);
            // Rethrows any exception the service wrote into the reply, before the result is read.
            reply.readException();
            ouid = reply.readString();
        } finally {
            reply.recycle();
            request.recycle();
        }
        // A null or empty reply becomes an empty string, so callers never get null.
        return TextUtils.isEmpty(ouid) ? "" : ouid;
    }

    public static final class SingletonHolder {
        /**
         * Created when SingletonHolder is first used; class initialization runs once, so all
         * callers share one client and its cached fields.
         */
        public static final OpenIdClient INSTANCE
                = new OpenIdClient();
    }
}
