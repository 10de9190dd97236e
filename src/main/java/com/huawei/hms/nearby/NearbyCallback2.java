/*
 * A binder interface for the Wi-Fi share inner callback that declares no methods beyond asBinder.
 * WifiShareStub.asInterface turns a raw IBinder into a NearbyCallback2, either the local object or
 * a proxy that only holds the binder.
 */
package com.huawei.hms.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the Wi-Fi share inner callback.
 */
public interface NearbyCallback2 extends IInterface {
    public abstract class WifiShareStub extends Binder implements NearbyCallback2 {
        public static NearbyCallback2 asInterface(IBinder obj) {
            // A null binder gives a null interface.
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface returns the registered object only when the binder lives in
                // the same process and was registered under this descriptor.
                IInterface had = obj.queryLocalInterface("com.huawei.hms.nearby.wifishare.IWifiShareInnerCallback");
                // For any remote binder, or a local object of another type, the binder is wrapped
                // in a proxy.
                return (had == null || !(had instanceof NearbyCallback2)) ? new NearbyCallback2.WifiShareStub.WifiShareProxy(obj) : (NearbyCallback2) had;
            }
        }

        /**
         * The proxy implements only asBinder and keeps the binder unchanged.
         */
        public static class WifiShareProxy implements NearbyCallback2 {
            private IBinder binder;

            public WifiShareProxy(IBinder arg0) {
                this.binder = arg0;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }
        }
    }

}
