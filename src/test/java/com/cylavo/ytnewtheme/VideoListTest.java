package com.cylavo.ytnewtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Test
    public void listShowsTheVideosThatTheApiFindsForTheCategory() throws Exception {
        AppDriver.startStub();
        VideolistActivity list = AppDriver.openList(1).get();
        assertEquals(Arrays.asList("City Lights Theme - Tokyo at Night", "Theme of City Lights: Paris",
                "Lights of the City Theme"), AppDriver.rows(list));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withNothingListeningTheDialogIsDismissedAndTheListStaysEmpty() throws Exception {
        AppDriver.stopStub();
        VideolistActivity list = AppDriver.openList(1).get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, AppDriver.rows(list).size());
    }

    @Test
    public void tappedRowsOpenTheirDetailOnTheAdTurnAndOffIt() throws Exception {
        AppDriver.startStub();
        VideolistActivity list = AppDriver.openList(0).get();
        Intent first = AppDriver.tap(list, 2);
        assertEquals(DetailListActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(2, first.getIntExtra("Position", -1));
        assertEquals(0, AppDriver.tap(list, 0).getIntExtra("Position", -1));
        assertEquals(2, list.mApp.adcounterGlobal);
    }
}
