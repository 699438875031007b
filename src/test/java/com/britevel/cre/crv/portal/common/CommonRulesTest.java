package com.britevel.cre.crv.portal.common;

import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.UpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Rules the login screen rests on: the update check and the remembered password. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void updateOnlyForANewerServerVersion() {
        assertTrue(UpdateUtil.checkUpdate("1.2.10", "1.2.9"));
        assertTrue(UpdateUtil.checkUpdate("2.0", "1.9.9"));
        assertFalse(UpdateUtil.checkUpdate("1.2", "1.2.0"));
        assertFalse(UpdateUtil.checkUpdate("1.0.0", "1.0.1"));
        assertFalse(UpdateUtil.checkUpdate("", "1.0.0"));
    }

    @Test
    public void savedPasswordComesBackAndIsNotKeptPlain() {
        String saved = AppEncrypt.encrypt("Pa$$wörd1");
        assertNotEquals("Pa$$wörd1", saved);
        assertEquals("Pa$$wörd1", AppEncrypt.decrypt(saved));
        assertEquals("", AppEncrypt.decrypt("not a saved value"));
        assertEquals("", AppEncrypt.decrypt(""));
    }
}
