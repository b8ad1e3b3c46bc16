/*
 * Adapts a list of Model to the platform's one-line row layout. The superclass recycles or
 * inflates the row, and its text is then overwritten with the item's name, because by default the
 * superclass would show toString().
 */
package com.cylavo.ytnewtheme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of the video list: each shows its model's name.
 */
public class MyListAdpter extends ArrayAdapter<Model> {
    public MyListAdpter(Context context, ArrayList<Model> models) {
        super(context, android.R.layout.simple_list_item_1, models);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).name);
        return row;
    }
}
