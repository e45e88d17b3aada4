/*
 * Shows each saved search keyword as one plain text row. ArrayAdapter reads the list it was given,
 * so the owner changes that list in place and calls notifyDataSetChanged.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 搜索历史，一行一个关键词
 */
public class HistoryAdapter extends ArrayAdapter<String> {

    public HistoryAdapter(Context context, List<String> keywords) {
        super(context, android.R.layout.simple_list_item_1, keywords);
    }
}
