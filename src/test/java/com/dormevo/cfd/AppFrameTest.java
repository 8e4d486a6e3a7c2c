/*
 * Robolectric tests of what the application sets up around the display: crash reporting and
 * analytics, the language saved on first start and applied to activities, AppHelper's info and
 * rate prompt, and the offline check. Reporting is observed through ShadowLog entries under the
 * FirebaseCrashlytics and FirebaseAnalytics tags. The runner creates a fresh Application for every
 * test, so start-up work runs again each time. Tests that start CFDActivity keep its controller in
 * display for tearDown.
 */
package com.dormevo.cfd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.dormevo.cfd.retail.R;
import com.microsoft.appcenter.AppCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import app.util.AppHelper;
import app.util2.CrashReporter;
import app.util2.NetworkUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What starts and frames the app: reporting, analytics, language and the helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFrameTest {
    private ActivityController<CFDActivity> display;

    @After
    public void tearDown() throws Exception {
        // display stays null in tests that never start an activity; TestSupport.finish receives it
        // either way.
        TestSupport.finish(display);
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void appStartStartsCrashReportingAndAnalytics() {
        // The test starts nothing itself: the Application start run by the test runner has already
        // configured AppCenter and set the Display and Tablet keys.
        assertTrue(AppCenter.isConfigured());
        assertTrue(log("FirebaseCrashlytics").stream().anyMatch(entry -> entry.startsWith("key Display=")));
        assertTrue(log("FirebaseCrashlytics").contains("key Tablet=false"));
    }

    @Test
    public void tapOnTheDisplayIsLogged() {
        TestSupport.installedDaysAgo(0);
        display = TestSupport.startDisplay();
        display.get().findViewById(R.id.settingLayout).performClick();
        // Index 0 relies on the click being the test's first analytics event; the event text is
        // the event name followed by space-separated key=value pairs.
        String event = log("FirebaseAnalytics").get(0);
        assertTrue(event, event.startsWith("select_content "));
        assertTrue(event, event.contains(" item_id=com.dormevo.cfd.retail:id/settingLayout"));
        assertTrue(event, event.contains(" item_name=com.dormevo.cfd.retail:id/settingLayout"));
        assertTrue(event, event.contains(" content_type=CFDActivity"));
    }

    @Test
    public void handledErrorsAreReported() {
        CrashReporter.logException(new IllegalStateException("boom"));
        assertTrue(log("FirebaseCrashlytics").contains("exception java.lang.IllegalStateException: boom"));
        // A null exception with key/value data is still reported: the pair is logged as "key
        // order=42", and a RuntimeException with the message RuntimeException is logged in its
        // place.
        CrashReporter.logExceptionWithData(null, new String[]{"order", "42"});
        assertTrue(log("FirebaseCrashlytics").contains("key order=42"));
        assertTrue(log("FirebaseCrashlytics").contains("exception java.lang.RuntimeException: RuntimeException"));
    }

    @Test
    public void firstStartSavesSystemLanguageAndActivitiesUseTheSavedOne() {
        display = Robolectric.buildActivity(CFDActivity.class).setup();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
        // On first start the choice "0" is stored, with the system locale, en_US under
        // Robolectric's default, stored beside it.
        assertEquals("0", prefs.getString("prefLang", ""));
        assertEquals("en_US", prefs.getString("prefLangSys", ""));
        display.pause().stop().destroy();
        // commit writes synchronously, so the next activity reads choice 6, which must come out as
        // Locale.FRANCE and win over the system locale.
        prefs.edit().putString("prefLang", "6").commit();
        display = Robolectric.buildActivity(CFDActivity.class).setup();
        assertEquals(Locale.FRANCE, display.get().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstStartInMainlandChinaSavesSimplifiedChinese() {
        display = Robolectric.buildActivity(CFDActivity.class).setup();
        // Under the zh-rCN qualifier, first start picks choice 15 instead of 0, and the activity's
        // locale follows it.
        assertEquals("15", PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).getString("prefLang", ""));
        assertEquals(Locale.SIMPLIFIED_CHINESE, display.get().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void appHelperReportsOpensTheMarketAndStopsTheRatePrompt() {
        display = TestSupport.startDisplay();
        Context app = display.get();
        assertTrue(AppHelper.getAppInfo(app).contains("CFD Retail 6.8.0\ncom.dormevo.cfd.retail\n"));
        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // Opening the market then fails and shows marketNotFound, while dont_show_again is still
        // set.
        shadowOf(TestSupport.app()).checkActivities(true);
        AppHelper.disableRatePrompt(app);
        assertEquals(app.getString(R.string.marketNotFound), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("apprate_prefs", 0).getBoolean("dont_show_again", false));
    }

    @Test
    public void offlineWithoutNetworkAndNoProbe() throws Exception {
        // the app start's licence job fails to reach the (absent) server and reports it; then nothing more
        TestSupport.idleUntil(() -> log("FirebaseCrashlytics").stream().anyMatch(entry -> entry.contains("ConnectException")));
        ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int logged = log("FirebaseCrashlytics").size();
        assertFalse(NetworkUtils.isOnline(TestSupport.app()));
        // The count must not grow: isOnline with no active network returns false without reporting
        // anything.
        assertEquals(logged, log("FirebaseCrashlytics").size());
    }
}
