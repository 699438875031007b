/*
 * Turns Base64 key text into RSA key objects and runs a PKCS#1 v1.5 cipher over the data in blocks
 * sized from the key's modulus, joining the block outputs. Each public method pairs one key type
 * with one direction: encrypting takes UTF-8 text and returns unwrapped Base64, while decrypting
 * takes Base64 and returns UTF-8 text.
 */
package com.britevel.ssdp.utils.encrypt;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5 padding) with Base64 keys: X.509 public keys, PKCS#8 private keys. Texts are
 * UTF-8; cipher texts are Base64. Long data is handled block by block.
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static Key publicKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
    }

    private static Key privateKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
    }

    private static byte[] run(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        // Key size in bytes, taken from the modulus; a 2048-bit key gives 256.
        int keyBytes = ((RSAKey) key).getModulus().bitLength() / 8;
        // PKCS#1 v1.5 padding uses at least 11 bytes, so an encrypt block holds at most keyBytes -
        // 11 bytes of input (245 for a 2048-bit key), while each decrypt block is one whole cipher
        // block of keyBytes.
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For example, 600 input bytes with 245-byte blocks split into 245, 245 and 110, giving
        // three 256-byte cipher blocks, 768 bytes in total; empty input runs no block and returns
        // an empty array.
        for (int off = 0; off < data.length; off += block) {
            // doFinal resets the cipher after each block, so the same instance serves the next
            // block.
            out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
        }
        return out.toByteArray();
    }

    public static String encryptByPublicKey(String data, String key) throws Exception {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, publicKey(key), data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String encryptByPrivateKey(String data, String key) throws Exception {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, privateKey(key), data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decryptByPrivateKey(String data, String key) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, privateKey(key), Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }

    public static String decryptByPublicKey(String data, String key) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, publicKey(key), Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
