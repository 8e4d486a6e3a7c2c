/*
 * Test helper that returns the AppCenter SDK's static singletons to their unstarted state between
 * tests by calling each class's private static unsetInstance through reflection.
 */
package com.dormevo.cfd;

import java.lang.reflect.Method;

/**
 * AppCenter, Analytics and Crashes are static singletons. Robolectric keeps one class loader per
 * SDK for the whole run but creates a new Application per test, so the second AppCenter.start()
 * logs "App Center may only be configured once" and later calls (e.g. Crashes.trackError) hit
 * a dead channel. Call {@link #reset()} from @After.
 */
final class AppCenterReset {
    private AppCenterReset() {}

    static void reset() {
        for (String c : new String[] {
                "com.microsoft.appcenter.crashes.Crashes",
                "com.microsoft.appcenter.analytics.Analytics",
                "com.microsoft.appcenter.AppCenter"}) {
            try {
                Method m = Class.forName(c).getDeclaredMethod("unsetInstance");
                m.setAccessible(true);
                // The target is null because unsetInstance is static.
                m.invoke(null);
            } catch (ReflectiveOperationException e) {
                // A missing class or method fails the calling test with an AssertionError rather
                // than leaving the singletons started.
                throw new AssertionError(e);
            }
        }
    }
}
