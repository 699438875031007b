/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using a key derived from
 * a fixed seed on every call, and carries the cipher text as Base64. Each method returns null for
 * null input and also when any exception is caught.
 */
package com.britevel.cre.crv.portal.jira.utils;

import android.util.Base64;

import com.britevel.cre.crv.portal.common.util.Sha256;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /*AES 密钥取原始密钥 sha256 结果的前 16 个字符*/

    private final static String key = "YOUR_AES_KEY_SEED";

    // 加密
    public static String encrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); // 创建密码器
            // The field is read here because the local named key, declared two lines down, shadows
            // it only from that point on.
            String sha256key = Sha256.shaEncrypt(key);
            // substring needs at least 16 characters. They make a 16-byte AES-128 key only when
            // each character encodes to a single byte in the default charset.
            byte[] keyb = sha256key.substring(0, 16).getBytes();
            SecretKeySpec key = new SecretKeySpec(keyb, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化为加密模式的密码器
            byte[] result = cipher.doFinal(data.getBytes());
            // Base64.DEFAULT wraps long output and ends it with a newline, which is why
            // JiraNetRequest strips every \n from the result.
            return Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 解密
    public static String desEncrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            // Input that is not valid Base64, a wrong key or broken padding all end in the catch
            // below, and the method then returns null.
            byte[] beforeDecode = Base64.decode(data.getBytes(), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            String sha256key = Sha256.shaEncrypt(key);
            byte[] keyb = sha256key.substring(0, 16).getBytes();
            SecretKeySpec key = new SecretKeySpec(keyb, "AES");
            cipher.init(Cipher.DECRYPT_MODE, key);// 初始化为解密模式的密码器
            byte[] result = cipher.doFinal(beforeDecode);
            return new String(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
