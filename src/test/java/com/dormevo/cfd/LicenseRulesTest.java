/*
 * Checks the rules behind the licence gate directly, without the UI. They cover the trial window
 * LicenseManager.isTrialValid allows, DeviceInfo's day counting and key check, VersionUtils
 * version ordering, and the LicenseCipher round trip. TestSupport.installedDaysAgo stores the
 * install date that trialValid reads. tearDown passes null because no test starts an activity, but
 * TestSupport's clean-up still runs.
 */
package com.dormevo.cfd;

import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.LicenseManager;
import crypto.CipherException;
import crypto.LicenseCipher;
import device.DeviceInfo;
import helper.VersionUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the licence gate rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseRulesTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(null);
    }

    private static boolean trialValid() {
        // Passes 15 as the trial length. Because the install day counts as day 1, an install 15
        // days ago is day 16 and still valid, while 16 days ago is day 17 and refused.
        return new LicenseManager(TestSupport.app()).isTrialValid(15, TestSupport.app(), false);
    }

    @Test
    public void trialRunsFromInstallDayThroughDaySixteen() {
        // With no install date stored, the trial is refused rather than started.
        assertFalse("no install date", trialValid());
        TestSupport.installedDaysAgo(0);
        assertTrue("install day is day 1", trialValid());
        TestSupport.installedDaysAgo(15);
        assertTrue("day 16", trialValid());
        TestSupport.installedDaysAgo(16);
        assertFalse("day 17", trialValid());
        // A date two days ahead is refused as well, so moving the date forward cannot extend the
        // trial.
        TestSupport.installedDaysAgo(-2);
        assertFalse("install date in the future", trialValid());
    }

    @Test
    public void passedDaysCountTheInstallDayAsDayOne() throws Exception {
        // An install today gives 1 and one 15 days ago gives 16; text that does not parse throws
        // CipherException instead of returning a count.
        assertEquals(1, DeviceInfo.getPassedDays(TestSupport.daysAgo(0), 15));
        assertEquals(16, DeviceInfo.getPassedDays(TestSupport.daysAgo(15), 15));
        try {
            DeviceInfo.getPassedDays("not a date", 15);
            fail();
        } catch (CipherException expected) {
            // a stored date that is not a date
        }
    }

    @Test
    public void tamperedInstallDateEndsTheTrial() throws Exception {
        TestSupport.installedDaysAgo(0);
        // The date is written in plain text over the stored value. The cipher test below shows
        // plain text fails decryption, so the trial ends instead of restarting.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit()
                .putString("licenseInstalledDate", TestSupport.daysAgo(0)).commit();
        assertFalse(trialValid());
    }

    @Test
    public void madeUpKeyIsRefused() throws Exception {
        String serial = "0123-4567-89AB-CDEF";
        // Neither the made-up key nor a string that is not Base64 verifies for this serial and
        // package.
        assertFalse(DeviceInfo.verifyActivationKey("com.dormevo.cfd.retail", serial, "MEUCIQD1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123"));
        assertFalse(DeviceInfo.verifyActivationKey("com.dormevo.cfd.retail", serial, "not base64 ?!"));
        TestSupport.awaitDeviceRegistered();
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit()
                .putString("licenseActivationKey", "MEUCIQD1234567890").commit();
        TestSupport.installedDaysAgo(0);
        // Any stored key, even one that does not verify, makes isTrialValid false for a fresh
        // install.
        assertFalse("a key, even a wrong one, replaces the trial", trialValid());
    }

    @Test
    public void versionsCompareByNumericParts() {
        // Parts compare as numbers, so 10 beats 9. A longer version wins only if its extra parts
        // are non-zero, as "1.0" against "1.0.0" shows.
        assertTrue(VersionUtils.isNewer("1.0.1.1", "1.0.1"));
        assertTrue(VersionUtils.isNewer("1.0.1.1", "1.0.0.9"));
        assertTrue(VersionUtils.isNewer("1.0.10", "1.0.9"));
        assertFalse(VersionUtils.isNewer("1.0.1.1", "1.0.1.1"));
        assertFalse(VersionUtils.isNewer("1.0.1.1", "6.8.0"));
        assertFalse(VersionUtils.isNewer("1.0", "1.0.0"));
    }

    @Test
    public void cipherRoundTripsAndRefusesWhatItDidNotMake() throws Exception {
        LicenseCipher cipher = new LicenseCipher();
        String encrypted = cipher.encrypt("2026-12-15");
        assertNotEquals("2026-12-15", encrypted);
        // Encrypting the same text twice gives different results. A fresh LicenseCipher can still
        // decrypt the first result, so decryption does not depend on the instance that encrypted.
        assertNotEquals(encrypted, cipher.encrypt("2026-12-15"));
        assertEquals("2026-12-15", new LicenseCipher().decrypt(encrypted));
        // Empty text, plain text and a short Base64 string are all refused with CipherException.
        for (String wrong : new String[]{"", "2026-12-15", "AAAA"}) {
            try {
                cipher.decrypt(wrong);
                fail(wrong);
            } catch (CipherException expected) {
                // refused
            }
        }
    }
}
