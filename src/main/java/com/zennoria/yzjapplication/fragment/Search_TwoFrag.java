/*
 * Shows product search results in a two-column grid and opens the detail screen for a tapped
 * product. Results start from the optional dataBeanList argument. After that, each "search"
 * broadcast carries a keyword in search_code, triggers a goods/tbsearch request through ApiClient
 * and reports the keyword to the listener. A successful reply replaces both goodsList and the
 * adapter's data, so grid positions and clicks stay in step. The receiver lives from onCreateView
 * to onDestroyView.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.adapter.GoodsAdapter;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页：收到 "search" 广播后搜索商品
 */
public class Search_TwoFrag extends Fragment {
    private TwoFragSearchListener listener;
    private GoodsAdapter goodsAdapter;
    /**
     * The list behind the grid. Item clicks index into it, so it must be the same list the adapter
     * holds.
     */
    private List<CommodyList.DataBean> goodsList = new ArrayList();
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String searchCode = intent.getStringExtra("search_code");
            // The request is only sent here; the listener is told right away, before any results
            // arrive.
            loadGoods(searchCode);
            Search_TwoFrag.this.listener.onKeywordChanged(searchCode);
        }
    };

    public interface TwoFragSearchListener {
        void onKeywordChanged(String keyword);
    }

    public void setOnSearchListener(TwoFragSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getSerializable("dataBeanList") != null) {
            // Replaces the empty default, so a caller can show results before any broadcast.
            this.goodsList = (List) getArguments().getSerializable("dataBeanList");
        }
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(2);
        this.goodsAdapter = new GoodsAdapter(getActivity());
        this.goodsAdapter.setData(this.goodsList);
        gridView.setAdapter(this.goodsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Passes the product itself as the goodsBean extra, which Goods_DetailActivity
                // reads back.
                startActivity(new Intent(getActivity(), Goods_DetailActivity.class).putExtra("goodsBean", Search_TwoFrag.this.goodsList.get(position)));
            }
        });
        // Registered on the host activity, so the unregister in onDestroyView must reach the same
        // activity.
        getActivity().registerReceiver(this.searchReceiver, new IntentFilter("search"));
        return gridView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(this.searchReceiver);
    }

    private void loadGoods(String keyword) {
        // 请求发出时取 Context，回调到达时 Fragment 可能已离开界面，getActivity() 为 null
        final Context context = getActivity();
        HashMap<String, String> params = new HashMap();
        params.put("keyword", keyword);
        // Always asks for the first page of 14 items with sort 0, whatever the keyword.
        params.put("page", "1");
        params.put("each", "14");
        params.put("sort", "0");
        ApiClient.ApiRequest("goods", "tbsearch", params, new ApiClient.RequestCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String json) {
                try {
                    // Only code 200 replaces the results. Any other code leaves the grid as it is,
                    // and malformed JSON is only printed.
                    if (new JSONObject(json).getInt("code") == 200) {
                        // Field and adapter get the same new list so that click positions match
                        // what is shown. This relies on ApiClient's callbacks arriving on the main
                        // thread.
                        Search_TwoFrag.this.goodsList = new Gson().fromJson(json, CommodyList.class).getData();
                        Search_TwoFrag.this.goodsAdapter.setData(Search_TwoFrag.this.goodsList);
                        Search_TwoFrag.this.goodsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
