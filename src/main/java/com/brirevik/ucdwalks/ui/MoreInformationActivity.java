package com.brirevik.ucdwalks.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirevik.ucdwalks.R;

/**
 * List Activity to display a list of different screen codes for information about the application
 */
public class MoreInformationActivity extends Activity
{
    // Screencodes for information pages in the string resources
    private static String[] screenCodes =
        {   "trees_and_woodland",
            "birds_and_insects",
            "campus_woodland_facts",
            "planting_for_the_future",
            "on_your_walk",
            "notable_trees_on_campus" };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_information);
        setTitle(R.string.title_more_information);

        ListView listView = (ListView) findViewById(R.id.listView1);

        Resources res = getResources();

        // Get display Strings for each screen
        String[] values = new String[screenCodes.length];
        // values is filled in screenCodes order, so a list position indexes straight into
        // screenCodes.
        int idx = 0;
        for (String code : screenCodes)
        {
            // Each code needs a title_<code> string. An unknown name gives 0, and getString then
            // throws.
            int titleID = res.getIdentifier("title_" + code, "string", "com.brirevik.ucdwalks");
            String titleStr = res.getString(titleID);
            values[idx++] = titleStr;
        }

        // Load into ListView
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, values);
        listView.setAdapter(adapter);

        // Add on-click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                showNextScreen(position);
            }
        });
    }

    /**
     * Launches the activity for showing a single page of information given the correct position in the list
     * @param position Position of the clicked item in the list
     */
    private void showNextScreen(int position)
    {
        Intent intent = new Intent(this, DetailActivity.class);

        // Relies on the list order matching screenCodes, which holds as long as values is built
        // from that same array.
        String screenCode = screenCodes[position];
        intent.putExtra("com.brirevik.screen.code", screenCode);
        startActivity(intent);
    }
}
