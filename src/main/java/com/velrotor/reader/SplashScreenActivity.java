package com.velrotor.reader;

import android.os.Bundle;

import com.velrotor.reader.utilities.ActivityUtility;

/**
 * The app's launcher: opens the main screen the app config calls for and closes itself.
 */
public class SplashScreenActivity extends Hilt_SplashScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtility.startMainActivity(this);
        finish();
    }
}
