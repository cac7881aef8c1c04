/*
 * Shows one information page picked by a screen code from the launching intent, using the code to
 * look up the page's title and body text by resource name, e.g. "trees_and_woodland" selects
 * title_trees_and_woodland and description_trees_and_woodland.
 */
package com.brirevik.ucdwalks.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.brirevik.ucdwalks.R;

/**
 * Utility Activity to display a page of information given a page code
 */
public class DetailActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        Intent intent = getIntent();
        // The key must match the one the launcher uses; the list screen puts one of its screen
        // codes here.
        String screenCode = intent.getStringExtra("com.brirevik.screen.code");

        Resources res = getResources();
        
        // Set Title
        int titleID = res.getIdentifier("title_" + screenCode, "string", "com.brirevik.ucdwalks");
        // If no string with the built name exists, getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        String titleStr = res.getString(titleID);
        setTitle(titleStr);

        // Set body text
        int descriptionID = res.getIdentifier("description_" + screenCode, "string", "com.brirevik.ucdwalks");
        String descriptionStr = res.getString(descriptionID);
        TextView textView = (TextView)findViewById(R.id.textView1);
        textView.setText(descriptionStr);
    }
}
