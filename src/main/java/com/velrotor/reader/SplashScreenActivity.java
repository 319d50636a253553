package com.velrotor.reader;

import android.content.Intent;
import android.os.Bundle;

import com.velrotor.reader.utilities.ActivityUtility;

import dk.velrotor.news_modules.GDPRTabbarItemActivity;

/**
 * The app's launcher: opens the consent screen while consent is not completed, else the main
 * screen the app config calls for, and closes itself.
 */
public class SplashScreenActivity extends Hilt_SplashScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getUserPreferences().isConsentCompleted()) {
            ActivityUtility.startMainActivity(this);
        } else {
            startActivity(new Intent(this, GDPRTabbarItemActivity.class));
        }
        finish();
    }
}
