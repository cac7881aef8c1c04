/*
 * Shows one tree's detail page. It takes a tree number from the launching intent, puts it into the
 * title format, and uses it to look up the tree's name, Latin name and description in string
 * resources named tree_name_N, tree_latin_name_N and tree_description_N.
 */
package com.brirevik.ucdwalks.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.brirevik.ucdwalks.R;

/**
 * Utility Activity to display information about a tree, given its tree number
 */
public class TreeDetailActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tree_detail);

        Intent intent = getIntent();
        // Defaults to tree 1 when the extra is absent; the map screen sends the registry index
        // plus one, so index 0 shows tree 1.
        int treeNum = intent.getIntExtra("com.brirevik.tree", 1);

        Resources res = getResources();
        
        // Set Title
        String titleStr = String.format(res.getString(R.string.title_tree_detail), treeNum);
        // title_tree_detail is a format pattern whose placeholder receives the number, e.g. 3 for
        // the fourth registry entry.
        setTitle(titleStr);

        // Set Name
        int nameID = res.getIdentifier("tree_name_" + treeNum, "string", "com.brirevik.ucdwalks");
        // If no tree_name_ string exists for this number, getIdentifier returns 0 and getString
        // throws; the other two lookups fail the same way.
        String nameStr = res.getString(nameID);
        TextView textView1 = (TextView)findViewById(R.id.textView1);
        textView1.setText(nameStr);

        // Set Latin Name
        int latinNameID = res.getIdentifier("tree_latin_name_" + treeNum, "string", "com.brirevik.ucdwalks");
        String latinNameStr = res.getString(latinNameID);
        TextView textView2 = (TextView)findViewById(R.id.textView2);
        textView2.setText(latinNameStr);

        // Set Description
        int descriptionID = res.getIdentifier("tree_description_" + treeNum, "string", "com.brirevik.ucdwalks");
        String descriptionStr = res.getString(descriptionID);
        TextView textView3 = (TextView)findViewById(R.id.textView3);
        textView3.setText(descriptionStr);
    }
}
