/*
 * Drives the more information list and the tree detail screen under Robolectric. It checks the
 * topic titles, that a tapped topic opens DetailActivity with its title and text, and that
 * TreeDetailActivity shows the tree its intent names, or tree 1 when none is named.
 */
package com.brirevik.ucdwalks.ui;

import static com.brirevik.ucdwalks.ui.WalkingRoutesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brirevik.ucdwalks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationActivitiesTest
{
    @Test
    public void moreInformationListsSixTopicsAndOpensTheTappedOne()
    {
        MoreInformationActivity activity = Robolectric.setupActivity(MoreInformationActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        String[] titles = {"Trees and Woodland", "Birds and Insects", "Campus Woodland Facts",
                "Planting for the Future", "On Your Walk", "Notable Trees on Campus"};
        // The adapter must hold exactly these six titles, in this order.
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++)
        {
            assertEquals(titles[i], list.getAdapter().getItem(i));
        }

        // Position 4 is "On Your Walk". A null view is enough here, as only the position and id
        // are used in the checks that follow.
        list.performItemClick(null, 4, 4);
        // Builds the detail screen from the intent the list actually started, so the title and
        // text come from that intent's contents.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("On Your Walk", detail.getTitle().toString());
        assertEquals(detail.getString(R.string.description_on_your_walk), text(detail, R.id.textView1));
    }

    @Test
    public void treeDetailShowsTheTreeOfItsIntentOrTreeOne()
    {
        // Asks for tree 3 through the "com.brirevik.tree" extra.
        Intent intent = new Intent().putExtra("com.brirevik.tree", 3);
        TreeDetailActivity tree = Robolectric.buildActivity(TreeDetailActivity.class, intent).setup().get();
        assertEquals("Tree 3", tree.getTitle().toString());
        assertEquals(tree.getString(R.string.tree_name_3), text(tree, R.id.textView1));
        assertEquals(tree.getString(R.string.tree_latin_name_3), text(tree, R.id.textView2));
        assertEquals(tree.getString(R.string.tree_description_3), text(tree, R.id.textView3));

        // Started with no extra, the screen must fall back to tree 1.
        tree = Robolectric.setupActivity(TreeDetailActivity.class);
        assertEquals("Tree 1", tree.getTitle().toString());
        assertEquals(tree.getString(R.string.tree_description_1), text(tree, R.id.textView3));
    }
}
