/*
 * Drives the app through Robolectric the way a user would. It resolves the launcher from the
 * manifest, taps categories, rows, tabs and buttons, and then checks the intents, rows, dialogs
 * and toasts that result. Tests that need results share one search API process kept in a static
 * field. The failure test stops that process and clears the field so that a later test restarts
 * it.
 */
package com.cylavo.ytnewtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's jobs as a user runs them: from the manifest's launcher, against stubs/SearchApiStub.java.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static Process stub;

    private static void startStub() throws Exception {
        if (stub == null) {
            // Runs the single-file source with the JVM that runs the tests. The relative path only
            // resolves when the working directory is the project folder.
            stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SearchApiStub.java").start();
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            // Blocks until the process prints its first line. It prints that line only after its
            // server socket is bound, so no request reaches a closed port.
            new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        }
    }

    private static CategoryActivity launcher() throws Exception {
        // Asking the package manager ties the test to whatever activity the manifest marks as
        // launcher, and asSubclass throws if that is not a CategoryActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cylavo.ytnewtheme");
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(CategoryActivity.class), launch).setup().get();
    }

    private static ListView categories(CategoryActivity launcher) {
        return (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps a category of the launcher and waits until its video list has loaded or failed. */
    private static ActivityController<VideolistActivity> openList(int category) throws Exception {
        CategoryActivity launcher = launcher();
        // Both the position and the id are the category index. The view can be null because
        // CategoryActivity's listener never reads it.
        categories(launcher).performItemClick(null, category, category);
        ActivityController<VideolistActivity> list = Robolectric.buildActivity(
                VideolistActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // Polls up to 400 times 25 ms, about ten seconds, while the latest dialog still shows. It
        // idles the main looper on each pass so that callbacks posted by the loading work get to
        // run.
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static List<String> rows(VideolistActivity list) {
        List<String> names = new ArrayList<>();
        Adapter adapter = ((ListView) list.findViewById(R.id.listview)).getAdapter();
        // A null adapter yields no rows rather than an exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Model) adapter.getItem(i)).name);
        }
        return names;
    }

    /** Taps a row of the list and returns the intent of the screen that it started. */
    private static Intent tap(VideolistActivity list, int row) {
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, row, row);
        return shadowOf(list).getNextStartedActivity();
    }

    private static DetailListActivity detail(VideolistActivity list, int row) {
        // A fresh DetailListActivity reads the shared application lists that the video list
        // filled.
        return Robolectric.buildActivity(DetailListActivity.class, tap(list, row)).setup().get();
    }

    @Test
    public void launcherListsCategoriesAndOpensTheTappedOnesVideoList() throws Exception {
        CategoryActivity launcher = launcher();
        ListView categories = categories(launcher);
        // The categories array holds three names, and index 1 is "City Lights". Both the extra and
        // the list's title carry that name.
        assertEquals(3, categories.getCount());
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

    @Test
    public void listShowsTheVideosThatTheApiFindsForTheCategory() throws Exception {
        startStub();
        VideolistActivity list = openList(1).get();
        // The stub answers in the order of the lines in stubs/videos.txt, so this order comes from
        // that file.
        assertEquals(Arrays.asList("City Lights Theme - Tokyo at Night", "Theme of City Lights: Paris",
                "Lights of the City Theme"), rows(list));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withNothingListeningOrABadAnswerTheDialogIsDismissedAndTheListStaysEmpty() throws Exception {
        if (stub != null) {
            // Destroys the shared process and waits for it to exit so that port 8089 is free and
            // unanswered. Clearing the field lets a later test start it again.
            stub.destroy();
            stub.waitFor();
            stub = null;
        }
        VideolistActivity list = openList(1).get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows(list).size());
        // Second case: a one-shot server on the API port accepts one connection and reads the
        // request headers up to the blank line. It then answers 200 with the body {}
        // (Content-Length 2), which has no item array.
        try (ServerSocket api = new ServerSocket(8089)) {
            new Thread(() -> {
                try (Socket socket = api.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!in.readLine().isEmpty()) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes());
                } catch (IOException e) {
                }
            }).start();
            // Called inside the try so the server socket stays open for the whole request. The
            // wait in openList ends once the dialog is gone.
            openList(1);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappedRowsOpenTheirDetailOnTheAdTurnAndOffIt() throws Exception {
        startStub();
        VideolistActivity list = openList(0).get();
        Intent first = tap(list, 2);
        assertEquals(DetailListActivity.class.getName(), first.getComponent().getClassName());
        // "Position" is the tapped row's index, here 2, on the unfiltered list.
        assertEquals(2, first.getIntExtra("Position", -1));
        assertEquals(0, tap(list, 0).getIntExtra("Position", -1));
        // Robolectric gives each test a fresh application, so the counter holds only the two taps
        // made here.
        assertEquals(2, list.mApp.adcounterGlobal);
    }

    @Test
    public void detailShowsTheTappedVideoAndPlaysItsId() throws Exception {
        startStub();
        DetailListActivity detail = detail(openList(0).get(), 1);
        assertEquals("Mountain Lake, a Nature Theme", detail.getTitle().toString());
        assertEquals("Mountain Lake, a Nature Theme", ((TextView) detail.findViewById(R.id.txtDesc)).getText().toString());
        detail.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The address is the watch_url string formatted with the id of row 1, NaTuRe00002.
        assertEquals("https://www.youtube.com/watch?v=NaTuRe00002", play.getDataString());
    }

    @Test
    public void favouritesAreListedOnTheirTabKeptOnReloadAndRemoved() throws Exception {
        startStub();
        ActivityController<VideolistActivity> list = openList(0);
        list.get().findViewById(R.id.radioFavSms).performClick();
        assertEquals("No Videos Found in Favorited", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list.get()).size());
        list.get().findViewById(R.id.radioAllSms).performClick();
        detail(list.get(), 2).findViewById(R.id.btnFav).performClick();
        // Pausing and resuming makes the list rebuild from the favourites that the detail screen
        // changed.
        list.pause().resume();
        list.get().findViewById(R.id.radioFavSms).performClick();
        List<String> favourite = Arrays.asList("Nature Theme with \"Birdsong\"");
        assertEquals(favourite, rows(list.get()));

        ActivityController<VideolistActivity> reload = openList(0);
        reload.get().findViewById(R.id.radioFavSms).performClick();
        assertEquals(favourite, rows(reload.get()));
        // Row 0 of the favourites tab has to map to that video's index in the full list, as the
        // detail's title confirms.
        DetailListActivity fromFavorites = detail(reload.get(), 0);
        assertEquals(favourite.get(0), fromFavorites.getTitle().toString());
        fromFavorites.findViewById(R.id.btnFav).performClick();
        reload.pause().resume();
        // The favourites tab is still selected, so after the removal and a resume it is empty,
        // while the all tab keeps its 3 videos.
        assertEquals(0, rows(reload.get()).size());
        reload.get().findViewById(R.id.radioAllSms).performClick();
        assertEquals(3, rows(reload.get()).size());
    }

    @Test
    public void searchFiltersTheListAndTapsMapThroughWhatIsShown() throws Exception {
        startStub();
        ActivityController<VideolistActivity> controller = openList(1);
        VideolistActivity list = controller.get();
        MenuBuilder menu = new MenuBuilder(list);
        list.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        List<String> found = Arrays.asList("Theme of City Lights: Paris", "Lights of the City Theme");
        // Matching ignores case: "OF" keeps the two titles containing "of" and drops "City Lights
        // Theme - Tokyo at Night".
        search.setQuery("OF", false);
        assertEquals(found, rows(list));
        search.setQuery("", false);
        assertEquals(3, rows(list).size());
        search.setQuery("OF", false);
        // Row 1 of the filtered list is "Lights of the City Theme", which is index 2 of the full
        // list, so Position follows the shown row back to the full list.
        assertEquals(2, tap(list, 1).getIntExtra("Position", -1));
        controller.pause().resume();
        assertEquals(found, rows(list));
        list.findViewById(R.id.radioFavSms).performClick();
        list.findViewById(R.id.radioAllSms).performClick();
        // Switching tabs away and back shows the full list again, so row 1 now maps to Position 1.
        assertEquals(1, tap(list, 1).getIntExtra("Position", -1));
    }
}
