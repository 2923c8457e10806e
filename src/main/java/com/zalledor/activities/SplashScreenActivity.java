package com.zalledor.activities;

import android.app.Activity;

/**
 * The launcher screen, and the parent of the page that a beacon notification opens.
 */
public class SplashScreenActivity extends Activity {
}
