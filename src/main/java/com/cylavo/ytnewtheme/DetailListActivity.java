/*
 * Shows the name and description of one video from the shared application list, toggles its
 * favourite state, and starts a view intent for its watch address. Favourite state is judged by
 * id, not by instance, so an equal video from a later fetch still counts. The add and remove paths
 * keep aryFav and aryComapre in step, and showFav relabels the button after each change.
 */
package com.cylavo.ytnewtheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The detail screen of one video, opened with its index in mApp.aryList as "Position".
 */
public class DetailListActivity extends AppCompatActivity {
    myApp mApp;
    Model model;
    private Button btnFav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mApp = (myApp) getApplicationContext();
        // A missing "Position" falls back to 0, and an index outside aryList throws here.
        model = mApp.aryList.get(getIntent().getIntExtra("Position", 0));
        setTitle(model.name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.txtDesc)).setText(model.Desc);
        btnFav = findViewById(R.id.btnFav);
        showFav();
        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // aryComapre keeps the aryList instances whose id is in aryFav.
                if (isFav()) {
                    removeById(mApp.aryFav);
                    removeById(mApp.aryComapre);
                } else {
                    mApp.aryFav.add(model);
                    mApp.aryComapre.add(model);
                }
                // Relabel after the change so the button names the action the next tap would take.
                showFav();
            }
        });
        findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watch_url string is formatted with the video id, for example NaTuRe00002.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.watch_url, model.id))));
            }
        });
    }

    private boolean isFav() {
        for (Model fav : mApp.aryFav) {
            if (fav.id.equals(model.id)) {
                return true;
            }
        }
        return false;
    }

    private void removeById(ArrayList<Model> models) {
        // Walks backwards so that a removal does not shift the next element past the check. Every
        // entry with the id goes, duplicates included.
        for (int i = models.size() - 1; i >= 0; i--) {
            if (models.get(i).id.equals(model.id)) {
                models.remove(i);
            }
        }
    }

    private void showFav() {
        btnFav.setText(isFav() ? R.string.remove_favorite : R.string.add_favorite);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
