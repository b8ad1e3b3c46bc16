/*
 * Lists the names from the categories string array in a list built in code, and on a tap starts
 * VideolistActivity with the tapped name as its "category" extra.
 */
package com.cylavo.ytnewtheme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the categories and opens the video list of the tapped one.
 */
public class CategoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private String[] categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onItemClick indexes this same array, and list positions equal
        // array indexes since the adapter is built from it.
        categories = getResources().getStringArray(R.array.categories);
        ListView listview = new ListView(this);
        listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories));
        listview.setOnItemClickListener(this);
        setContentView(listview);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, VideolistActivity.class);
        intent.putExtra("category", categories[position]);
        startActivity(intent);
    }
}
