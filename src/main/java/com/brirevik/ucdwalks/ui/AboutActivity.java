/*
 * Shows the about screen's layout and sets the window title from a string resource.
 */
package com.brirevik.ucdwalks.ui;

import android.app.Activity;
import android.os.Bundle;

import com.brirevik.ucdwalks.R;

/**
 * Simple Activity to show what the app is about
 */
public class AboutActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        setTitle(R.string.title_about_this_app);
    }
}
