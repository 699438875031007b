/*
 * Decrypts BASE64 text with the cipher named by the caller's transformation, using a DESede key
 * and an IV cut or zero-padded from UTF-8 strings; cipher() resolves the transformation and
 * decrypt3DES turns every failure into null.
 */
package com.britevel.cre.crv.portal.hr.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 解密（薪资数据）。密钥取其 UTF-8 字节的前 24 字节（不足补 0），向量取前 8 字节（不足补 0）；
 * 密文为 BASE64。返回明文，失败返回 null。
 */
public class DES3 {

    public static String decrypt3DES(String transformation, String iv, String key, String data) {
        try {
            Cipher cipher = cipher(transformation);
            // Arrays.copyOf cuts a longer key to 24 bytes and a longer IV to 8, so only those
            // leading bytes matter.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"),
                    new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 8)));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A null key or iv throws inside the try, so it also ends here as null.
            return null;
        }
    }

    /** PKCS7 与 PKCS5 填充在 8 字节分组上相同；没有 PKCS7 名称的提供者用 PKCS5。 */
    private static Cipher cipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            return Cipher.getInstance(transformation.replace("PKCS7Padding", "PKCS5Padding"));
        }
    }
}
