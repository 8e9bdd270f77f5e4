/*
 * Turns a Base64 X.509 public key string into an RSA PublicKey and encrypts bytes with it using
 * RSA with PKCS#1 v1.5 padding. Callers parse the key once with parsePublicKey and pass the result
 * to encrypt. Parsing failures surface as exceptions with localized text, while encryption
 * failures come back as null.
 */
package com.zenvidor.hongyan.android.function.message.crypto;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.request.Base64Util;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    public static byte[] encrypt(byte[] content, PublicKey publicKey) {
        byte[] cipher = null;
        try {
            // Asks for the provider registered as BC. If that provider is absent, or content is
            // longer than the key size in bytes minus 11 (245 for a 2048-bit key), the exception
            // is caught and null is returned.
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
            c.init(Cipher.ENCRYPT_MODE, publicKey);
            cipher = c.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    public static PublicKey parsePublicKey(String publicKey) throws Exception {
        try {
            byte[] encodedKey = Base64Util.decode(publicKey);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) kf.generatePublic(new X509EncodedKeySpec(encodedKey));
        } catch (NoSuchAlgorithmException e) {
            // Each failure is rethrown as a plain Exception whose message is a string resource,
            // and the original exception is not attached as its cause.
            throw new Exception(ResourceUtils.getString(R.string.str_no_this_algorithm));
        } catch (InvalidKeySpecException e) {
            throw new Exception(ResourceUtils.getString(R.string.str_public_key_illegal));
        } catch (NullPointerException e) {
            throw new Exception(ResourceUtils.getString(R.string.str_public_key_date_is_null));
        }
    }
}
