package com.dormevo.cfd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DisplayStartTest {
    private ActivityController<CFDActivity> display;

    @After
    public void tearDown() {
        if (display != null) {
            display.pause().stop().destroy();
        }
        AppCenterReset.reset();
    }

    @Test
    public void trialStartsToWelcomeScreen() {
        TestSupport.installedDaysAgo(0);
        display = TestSupport.startDisplay();
        assertTrue(ScreenText.of(display.get()).toString(), ScreenText.of(display.get()).contains("Welcome"));
        assertTrue(ScreenText.dialog().isEmpty());
    }
}
