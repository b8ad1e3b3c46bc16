package com.cylavo.ytnewtheme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The detail screen of one video, opened with its index in mApp.aryList as "Position".
 */
public class DetailListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp mApp = (myApp) getApplicationContext();
        setTitle(mApp.aryList.get(getIntent().getIntExtra("Position", 0)).name);
    }
}
