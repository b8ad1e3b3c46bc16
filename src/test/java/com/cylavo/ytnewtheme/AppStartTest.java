package com.cylavo.ytnewtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherListsCategoriesAndOpensTheTappedOnesVideoList() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cylavo.ytnewtheme");
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ListView categories = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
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
