package com.britevel.cre.crv.portal.common.util;

import com.britevel.cre.crv.portal.common.VanguardApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible cipher for data the app keeps on the device (the saved password, cached lists):
 * AES/CBC with a key made at random for this install and kept in the app's no-backup folder,
 * and a random IV, stored as Base64(iv + cipher text).
 * null and "" pass through; text that does not decrypt gives "".
 */
public class AppEncrypt {
    /** Reads this install's key, or makes and keeps it on first use. */
    private static synchronized byte[] key() throws IOException {
        File file = new File(VanguardApplication.context.getNoBackupFilesDir(), "app_encrypt.key");
        byte[] key = new byte[16];
        if (file.length() == key.length) {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(key);
            } finally {
                in.close();
            }
        } else {
            new SecureRandom().nextBytes(key);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(key);
            } finally {
                out.close();
            }
        }
        return key;
    }

    public static String encrypt(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
            byte[] enc = c.doFinal(text.getBytes("UTF-8"));
            byte[] all = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(enc, 0, all, iv.length, enc.length);
            return android.util.Base64.encodeToString(all, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        try {
            byte[] all = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
            if (all.length <= 16) {
                return "";
            }
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), "UTF-8");
        } catch (Exception e) {
            LogUtils.e("解密失败");
            return "";
        }
    }
}
