package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;
import android.content.res.AssetManager;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import ssl.BksTrustStore;
import ssl.PinnedSslSocketFactory;
import hostname.HostnameVerifierImpl;

/**
 * Provides the hostname verifier and SSL socket factory used by GRS requests.
 */
public class GrsSslHelper {
    /**
     * One shared verifier instance is handed to every caller.
     */
    private static final HostnameVerifier hostnameVerifier = new HostnameVerifierImpl();

    /**
     * Get HostnameVerifier Object
     *
     * @return object
     */
    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    /**
     * Creates an SSL socket factory trusting the brand's bundled BKS store.
     *
     * @param context context
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory createSslSocketFactory(Context context) {
        // Any failure to open or load the bundled trust store, or to build the factory, is
        // rethrown as an AssertionError, so callers never receive a null factory.
        try {
            AssetManager assets = context.getAssets();
            String brand = GrsApp.getInstance().getBrand("/");
            // The asset path is the brand prefix from GrsApp joined with "grs_sp.bks", so each
            // brand loads its own store.
            InputStream trustStoreInputStream = assets.open(brand + "grs_sp.bks");
            BksTrustStore bksTrustStore = new BksTrustStore(trustStoreInputStream);

            return new PinnedSslSocketFactory(bksTrustStore);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            throw new AssertionError(e);
        }
    }
}
