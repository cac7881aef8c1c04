/*
 * Shows the details of a selected walk. It reads a serialized Route from the launching intent and
 * builds the title, long title and description by looking up string resources named from the route
 * key. It formats the route's distance and duration into label strings.
 */
package com.brirevik.ucdwalks.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.brirevik.ucdwalks.R;
import com.brirevik.ucdwalks.Route;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Simple Activity to show some information and instructions when a route is selected
 */
public class RouteDetailActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_detail);

        Intent intent = getIntent();
        // A Route must be stored under this key; if it is missing, this returns null and
        // route.getKey() throws.
        Route route = (Route)intent.getSerializableExtra("com.brirevik.route");
        String routeCode = route.getKey();

        Resources res = getResources();
        
        // Set Title
        int titleID = res.getIdentifier("walk_name_" + routeCode, "string", "com.brirevik.ucdwalks");
        // As with each lookup here, a missing walk_name_ string for this key makes getIdentifier
        // return 0 and getString throw.
        String titleStr = res.getString(titleID);
        setTitle(titleStr);

        // Set Long Title
        int longTitleID = res.getIdentifier("walk_name_long_" + routeCode, "string", "com.brirevik.ucdwalks");
        String longTitleStr = res.getString(longTitleID);
        TextView textView2 = (TextView)findViewById(R.id.textView2);
        textView2.setText(longTitleStr);

        // Show Distance
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        // Uses the device locale's number format, so 2.5 km prints as "2.5" in an English locale
        // and "2,5" in a German one.
        String formatted = nf.format(route.getDistanceInKm());
        // label_distance is used as a format pattern whose first placeholder receives the already
        // formatted distance text.
        String distanceStr = String.format(res.getString(R.string.label_distance), formatted);
        TextView textView3 = (TextView)findViewById(R.id.textView3);
        textView3.setText(distanceStr);

        // Show Duration
        String durationStr = String.format(res.getString(R.string.label_duration), route.getDurationLower(), route.getDurationUpper());
        // The duration label above takes the lower and upper bounds as its first and second format
        // arguments, in that order.
        TextView textView4 = (TextView)findViewById(R.id.textView4);
        textView4.setText(durationStr);

        // Set body text
        int descriptionID = res.getIdentifier("description_" + routeCode, "string", "com.brirevik.ucdwalks");
        // Route keys share the description_ prefix with the information-page screen codes, so a
        // key equal to a screen code would show that page's text.
        String descriptionStr = res.getString(descriptionID);
        TextView textView = (TextView)findViewById(R.id.textView1);
        textView.setText(descriptionStr);
    }
}
