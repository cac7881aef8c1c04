/*
 * Serves as the start screen, setting its layout and opening the walking routes, more information
 * or about screen from its three handlers. Each handler starts its screen with an explicit intent
 * and keeps no state.
 */
package com.brirevik.ucdwalks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirevik.ucdwalks.R;

/**
 * Launcher Activity - its entries open the walking routes, more information and about screens
 */
public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
    }

    /**
     * Each handler takes the clicked View, the signature a layout's onClick attribute needs; the
     * view itself is not used.
     */
    public void showWalkingRoutes(View view)
    {
        startActivity(new Intent(this, WalkingRoutesActivity.class));
    }

    public void showMoreInformation(View view)
    {
        startActivity(new Intent(this, MoreInformationActivity.class));
    }

    public void showAbout(View view)
    {
        startActivity(new Intent(this, AboutActivity.class));
    }
}
