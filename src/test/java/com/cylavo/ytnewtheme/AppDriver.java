package com.cylavo.ytnewtheme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user would: the search API stub, the launcher, the video list and its rows.
 */
final class AppDriver {
    private static Process stub;

    static void startStub() throws Exception {
        if (stub == null) {
            stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SearchApiStub.java").start();
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        }
    }

    static void stopStub() throws Exception {
        if (stub != null) {
            stub.destroy();
            stub.waitFor();
            stub = null;
        }
    }

    /** The activity that the manifest's launcher intent names. */
    static CategoryActivity launcher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cylavo.ytnewtheme");
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(CategoryActivity.class), launch).setup().get();
    }

    static ListView categories(CategoryActivity launcher) {
        return (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps a category of the launcher and waits until its video list has loaded or failed. */
    static ActivityController<VideolistActivity> openList(int category) throws Exception {
        CategoryActivity launcher = launcher();
        categories(launcher).performItemClick(null, category, category);
        ActivityController<VideolistActivity> list = Robolectric.buildActivity(
                VideolistActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 400 && loading.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    static ListView listview(VideolistActivity list) {
        return (ListView) list.findViewById(R.id.listview);
    }

    static List<String> rows(VideolistActivity list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listview(list).getCount(); i++) {
            names.add(((Model) listview(list).getItemAtPosition(i)).name);
        }
        return names;
    }

    /** Taps a row of the list and returns the intent of the screen that it started. */
    static Intent tap(VideolistActivity list, int row) {
        listview(list).performItemClick(null, row, row);
        return shadowOf(list).getNextStartedActivity();
    }
}
