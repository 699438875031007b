/*
 * Encrypts and decrypts strings with DES and exchanges the ciphertext as Base64 text without line
 * breaks. encrypt and decrypt go through doCrypt, which uses the provider's default DES mode and
 * padding. The DES_CBC pair builds its own cipher with CBC, PKCS5 padding and a fixed IV. Every
 * public method returns null for null input text.
 */
package com.britevel.ssdp.utils.encrypt;

import android.util.Base64;

import com.britevel.ssdp.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * des加密
 */
public class DesUtil {
    private static final String TAG = "DesUtil";
    private static final String DES = "DES";

    /**
     * The key must yield at least 8 bytes, and only the first 8 are used. A shorter key makes
     * DESKeySpec fail, which doCrypt rethrows as a RuntimeException.
     */
    public static String encrypt(String src, String key) throws UnsupportedEncodingException {
        if (src == null) {
            return null;
        }
        String target = Base64.encodeToString(doCrypt(src.getBytes("utf-8"),
                key.getBytes(), Cipher.ENCRYPT_MODE), Base64.NO_WRAP);
        return target;
    }

    /**
     * A key that differs from the one used to encrypt usually fails inside doCrypt as a padding
     * error. Malformed Base64 fails in decode before that.
     */
    public static String decrypt(String srcStr, String key) throws UnsupportedEncodingException {
        if (srcStr == null) {
            return null;
        }
        String result = new String(doCrypt(
                Base64.decode(srcStr.getBytes("UTF-8"), Base64.NO_WRAP),
                key.getBytes(), Cipher.DECRYPT_MODE), "utf-8");
        return result;
    }

    /**
     * 进行des cbc加密
     */
    public static String DES_CBC_Encrypt(String src, String key)
            throws Exception {
        if (src == null) {
            return null;
        }
        byte[] s = src.getBytes("utf-8");

        byte[] k = key.getBytes("utf-8");

        // 设置密钥参数
        DESKeySpec dks = new DESKeySpec(k);
        // 创建密钥工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        // 生成密钥对象
        SecretKey SecretKey = keyFactory.generateSecret(dks);
        // 加解密算法/工作模式/填充方式
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Decryption must use the same IV bytes, as DES_CBC_Decrypt does, or the first 8-byte
        // block comes out garbled.
        IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, SecretKey, iv);
        // PKCS5 pads up to the next multiple of 8 bytes and always adds at least one byte. For
        // example, a 5-byte input gives 8 ciphertext bytes (12 Base64 characters), and an 8-byte
        // input gives 16 bytes (24 characters).
        byte[] data = cipher.doFinal(s);
        String target = Base64.encodeToString(data, Base64.NO_WRAP);
        return target;
    }

    public static String DES_CBC_Decrypt(String srcStr, String key)
            throws Exception {
        if (srcStr == null) {
            return null;
        }
        byte[] s = Base64.decode(srcStr.getBytes("UTF-8"), Base64.NO_WRAP);

        byte[] k = key.getBytes("utf-8");

        DESKeySpec dks = new DESKeySpec(k);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey SecretKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
        cipher.init(Cipher.DECRYPT_MODE, SecretKey, iv);
        // Padding is checked and stripped here, so a wrong key usually makes this throw instead of
        // returning bytes.
        byte[] data = cipher.doFinal(s);
        String result = new String(data, "utf-8");
        return result;
    }

    /**
     * The doCrypt parameter is the mode flag, Cipher.ENCRYPT_MODE or DECRYPT_MODE, which is passed
     * straight to init.
     */
    private static byte[] doCrypt(byte[] b, byte[] key, int doCrypt) {

        SecureRandom sr = new SecureRandom(); // DES算法要求有一个可信任的随机数源.
        byte[] rawKeyData = key;
        try {
            DESKeySpec dks = new DESKeySpec(rawKeyData);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
            SecretKey key2 = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(DES);
            cipher.init(doCrypt, key2, sr);
            byte[] data = cipher.doFinal(b);
            return data;
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            // Only the message is kept, so the thrown RuntimeException loses the original
            // exception type and stack trace.
            throw new RuntimeException(e.getMessage());
        }
    }
}
