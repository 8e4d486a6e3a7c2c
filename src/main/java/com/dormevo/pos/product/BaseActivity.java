/*
 * Base activity that gives every subclass a context wrapped by LocaleManager before it is
 * attached, so its resources load in the saved language.
 */
package com.dormevo.pos.product;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.util2.LocaleManager;

public class BaseActivity extends AppCompatActivity {

    protected String screenName;

    @Override
    protected void attachBaseContext(Context base) {
        // The saved language applies to every activity.
        super.attachBaseContext(LocaleManager.wrapContext(base));
    }
}
