package com.zenbelix.guess.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens. Each screen sets its own content view, binds its views and
 * registers on the event bus itself.
 */
public class BaseActivity extends AppCompatActivity {
}
