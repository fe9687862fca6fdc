package com.dornenor.miriego.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened after a login and when a session is stored: it opens the main screen.
 */
public class LoadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
