/*
 * Hashes text with a named MessageDigest algorithm and writes the digest as two lower-case hex
 * digits per byte. shaEncrypt gives 64 characters, and MD5 reuses hex. A null text is hashed as
 * empty.
 */
package com.britevel.cre.crv.portal.common.util;

import java.security.MessageDigest;

/** SHA-256 of a UTF-8 text as lower-case hex. */
public class Sha256 {
    public static String shaEncrypt(String text) {
        return hex("SHA-256", text);
    }

    static String hex(String algorithm, String text) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // b & 0xff maps a negative byte into 0–255, so -1 prints as ff rather than a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
