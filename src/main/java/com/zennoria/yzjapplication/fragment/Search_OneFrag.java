/*
 * Lists the saved search keywords from the default SharedPreferences and reports a tapped one to
 * its listener. onCreateView builds the list, registers for preference changes and loads the
 * history. Any later write to SEARCH_CODE_LIST reloads it, so the page follows whatever the search
 * screen saves without being told. The preference listener is removed again in onDestroyView.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zennoria.yzjapplication.adapter.HistoryAdapter;
import com.zennoria.yzjapplication.tools.JsonListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史页，随保存的历史更新
 */
public class Search_OneFrag extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private OneFragSearchListener listener;
    private SharedPreferences prefs;
    private HistoryAdapter historyAdapter;
    /**
     * Shared with historyAdapter, which reads it directly, so loadHistory refills it in place
     * instead of replacing it.
     */
    private List<String> searchHistory = new ArrayList();

    public interface OneFragSearchListener {
        void onKeywordSelected(String keyword);
    }

    public void setOnSearchListener(OneFragSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        this.historyAdapter = new HistoryAdapter(getActivity(), this.searchHistory);
        listView.setAdapter(this.historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes the same list the adapter shows, so the stored keyword
                // is passed on unchanged.
                Search_OneFrag.this.listener.onKeywordSelected(Search_OneFrag.this.searchHistory.get(position));
            }
        });
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Registered only after prefs is set and the adapter exists, because a change callback
        // runs loadHistory, which needs both.
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        loadHistory();
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("SEARCH_CODE_LIST".equals(key)) {
            loadHistory();
        }
    }

    private void loadHistory() {
        // Clearing first makes a reload replace the rows instead of adding to them. An empty or
        // missing value leaves the page empty, as after the history is cleaned.
        this.searchHistory.clear();
        String history = this.prefs.getString("SEARCH_CODE_LIST", "");
        if (!TextUtils.isEmpty(history)) {
            // The stored value is a JSON array of strings; e.g. ["香蕉","苹果"] gives two rows in that
            // order.
            this.searchHistory.addAll(JsonListUtils.stringToList(history));
        }
        this.historyAdapter.notifyDataSetChanged();
    }
}
