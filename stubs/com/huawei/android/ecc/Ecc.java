// Stand-in for Huawei's crypto helper library (com.huawei.android.ecc.Ecc), which is not served here.
package com.huawei.android.ecc;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.KeyAgreement;

/**
 * ECDH on the NIST P-256 curve with the JDK providers. Keys travel as Base64 text of their
 * standard encodings (X.509 for the public key, PKCS#8 for the private key); the shared secret is
 * returned as 64 lowercase hex digits.
 */
public final class Ecc {
    private static final String ALGORITHM = "EC";

    private static final String CURVE = "secp256r1";

    private Ecc() {
    }

    public static KeyPair getKeyPair() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        generator.initialize(new ECGenParameterSpec(CURVE));
        return generator.generateKeyPair();
    }

    public static String getPublicKey(KeyPair keyPair) {
        if (keyPair == null || keyPair.getPublic() == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public static String getPrivateKey(KeyPair keyPair) {
        if (keyPair == null || keyPair.getPrivate() == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
    }

    /**
     * Agrees the shared secret from the peer's public key and the local private key. Returns null
     * when either key text is missing or is not Base64.
     */
    public static String generateEcdhKey(String remotePublicKey, String localPrivateKey)
        throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
        if (remotePublicKey == null || localPrivateKey == null) {
            return null;
        }
        byte[] publicBytes;
        byte[] privateBytes;
        try {
            publicBytes = Base64.getDecoder().decode(remotePublicKey);
            privateBytes = Base64.getDecoder().decode(localPrivateKey);
        } catch (IllegalArgumentException e) {
            return null;
        }
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicBytes));
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateBytes));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        agreement.doPhase(publicKey, true);
        byte[] secret = agreement.generateSecret();
        return String.format("%064x", new BigInteger(1, secret));
    }
}
