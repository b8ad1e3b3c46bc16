package com.cylavo.ytnewtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherListsCategoriesAndOpensTheTappedOnesVideoList() throws Exception {
        CategoryActivity launcher = AppDriver.launcher();
        ListView categories = AppDriver.categories(launcher);
        assertEquals(3, categories.getCount());
        assertEquals("City Lights", categories.getItemAtPosition(1));
        categories.performItemClick(null, 1, 1);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VideolistActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("City Lights", started.getStringExtra("category"));

        VideolistActivity list = Robolectric.buildActivity(VideolistActivity.class, started).setup().get();
        assertEquals("City Lights", list.getTitle().toString());
        assertEquals(R.id.radioAllSms, ((RadioGroup) list.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        MenuBuilder menu = new MenuBuilder(list);
        list.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_search).getActionView() instanceof SearchView);
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }
}
