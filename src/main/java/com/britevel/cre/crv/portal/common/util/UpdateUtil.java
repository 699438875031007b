/*
 * Compares dotted versions part by part as integers, counting missing parts as 0. It returns true
 * only when the server's first differing part is larger: 1.2.10 against 1.2.9 gives 10 > 9. Equal
 * versions, or a blank server version, give false. A null local version counts as all zeros.
 */
package com.britevel.cre.crv.portal.common.util;

/** Version check: is the server's dotted version ("1.2.10") newer than the local one? */
public class UpdateUtil {
    public static boolean checkUpdate(String server, String local) {
        if (server == null || server.trim().length() == 0) {
            return false;
        }
        String[] s = server.trim().split("\\.");
        String[] l = local == null ? new String[0] : local.trim().split("\\.");
        for (int i = 0; i < Math.max(s.length, l.length); i++) {
            int a = part(s, i);
            int b = part(l, i);
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps only the leading digits of a part, so "10-beta" reads as 10 and "rc1" as 0.
        String digits = parts[i].replaceAll("\\D.*$", "");
        try {
            return digits.length() == 0 ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
