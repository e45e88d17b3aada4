/*
 * Runs the product search screen: a search box with a clear button and saved history, two pager
 * tabs holding Search_OneFrag and Search_TwoFrag, and a sortable goods grid. Submitting a keyword,
 * by the keyboard's search action or the search text, saves it to the front of a JSON-encoded
 * history in the default SharedPreferences and broadcasts it with action "search"; the activity
 * runs no query on submit. The sort controls instead reset to page 1 and call requestGoods, which
 * posts keyword, page, page size, sort code, user id and token to goods/tbsearch and fills
 * goodsList. When started with a "code" extra, the screen prefills that keyword and submits it on
 * the second tab after 800 ms.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsAdapter;
import com.zennoria.yzjapplication.adapter.HistoryAdapter;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.fragment.Search_OneFrag;
import com.zennoria.yzjapplication.fragment.Search_TwoFrag;
import com.zennoria.yzjapplication.net.ApiUrls;
import com.zennoria.yzjapplication.tools.JsonListUtils;
import com.zennoria.yzjapplication.tools.SignUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements Search_OneFrag.OneFragSearchListener, Search_TwoFrag.TwoFragSearchListener {
    private String keyword;
    private UserConfig userConfig;
    private Gson gson;
    private ScrollView scrollView;
    private MyGridview goodsGrid;
    private GoodsAdapter goodsAdapter;
    /**
     * Cleared 1200 ms after every onResponse of requestGoods, whatever the response code.
     */
    private boolean isLoading;
    private ImageView clearButton;
    private GridView allGoodsGrid;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    private String marketCode;
    private SearchActivity activity;
    private EditText searchInput;
    private LinearLayout appLayout;
    private LinearLayout dataLayout;
    private ImageView img1Offer;
    private ImageView img2Offer;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private HistoryAdapter historyAdapter;
    private GridView appGrid;
    /**
     * Sent as the "sort" parameter; the sort controls set it to "0" through "5" before each
     * requestGoods.
     */
    private String sortCode = "0";
    private TextView peopleTab;
    private TextView newestTab;
    private RelativeLayout offerLayout;
    private TextView topTab;
    private TextView priceTab;
    private RelativeLayout priceLayout;
    private ImageView img1;
    private ImageView img2;
    /**
     * Holds people, newest, top and price in that order; updateSortTabs colours the one passed in
     * black and the rest gray.
     */
    private List<TextView> tabViews;
    /**
     * Chooses which arrow pair updateSortTabs draws: 1 for the price pair, 2 for the offer pair, 0
     * for neither, which resets both.
     */
    private int sortType = 0;
    /**
     * Flipped after every offer click, so consecutive clicks alternate between sort codes "5" and
     * "4"; other sort clicks leave it as it was.
     */
    private boolean offerAscending = true;
    /**
     * Flipped after every price click, so consecutive clicks alternate between "3" and "2",
     * carrying on where they left off after other sorts.
     */
    private boolean priceAscending = true;
    private int page = 1;
    /**
     * Sent as "each", the number of goods requested per page.
     */
    private int pageSize = 14;
    /**
     * Replaced by the first page of a response and appended to by later pages; item clicks index
     * into it by grid position.
     */
    private List<CommodyList.DataBean> goodsList = new ArrayList();
    /**
     * Mirrors the selected pager tab: written by the tab listener and by the delayed
     * preset-keyword runnable.
     */
    private int currentTab = 0;
    /**
     * Newest first; loaded from and written back to "SEARCH_CODE_LIST" as a JSON string.
     */
    private List<String> searchHistory = new ArrayList();

    @Override
    protected int getLayoutId() {
        activity=SearchActivity.this;
        return R.layout.search_lay;
    }

    @Override
    protected void initView() {
        this.userConfig = UserConfig.instance();
        this.gson = new Gson();
        Intent intent = getIntent();
        if (intent != null) {
            this.marketCode = intent.getStringExtra("Market_code");
        }
        this.tabLayout = (TabLayout) findView(R.id.tabs_lay);
        this.viewPager = (ViewPager) findView(R.id.view_pager);
        findView(R.id.img_back).setOnClickListener(this);
        this.searchInput = (EditText) findView(R.id.edit_search);
        this.clearButton = (ImageView) findView(R.id.deleter);
        this.clearButton.setOnClickListener(this);
        findView(R.id.tx_search).setOnClickListener(this);
        this.appLayout = (LinearLayout) findView(R.id.lin_all_app);
        this.dataLayout = (LinearLayout) findView(R.id.lin_all_data);
        findView(R.id.img_clean).setOnClickListener(this);
        this.appGrid = (GridView) findView(R.id.gridview_app);
        this.allGoodsGrid = (GridView) findView(R.id.gridview_all);
        this.peopleTab = (TextView) findView(R.id.tx_pople);
        this.peopleTab.setOnClickListener(this);
        this.newestTab = (TextView) findView(R.id.tx_newest);
        this.offerLayout = (RelativeLayout) findView(R.id.rel_offer);
        this.offerLayout.setOnClickListener(this);
        this.topTab = (TextView) findView(R.id.tx_top);
        this.topTab.setOnClickListener(this);
        this.priceTab = (TextView) findView(R.id.tx_price);
        this.priceLayout = (RelativeLayout) findView(R.id.rel_price);
        this.priceLayout.setOnClickListener(this);
        this.img1 = (ImageView) findView(R.id.img1);
        this.img2 = (ImageView) findView(R.id.img2);
        this.img1.setImageResource(R.mipmap.j_1);
        this.img2.setImageResource(R.mipmap.j_2);
        this.tabViews = new ArrayList();
        this.tabViews.add(this.peopleTab);
        this.tabViews.add(this.newestTab);
        this.tabViews.add(this.topTab);
        this.tabViews.add(this.priceTab);
        this.img1Offer = findViewById(R.id.img1_offer);
        this.img2Offer = findViewById(R.id.img2_offer);
        // Shows the clear button only while the box holds text; clearing it through the button
        // hides it again.
        this.searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    SearchActivity.this.clearButton.setVisibility(View.GONE);
                } else {
                    SearchActivity.this.clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions keeps the default editor handling, while the
                // search action is always consumed, even when the keyword is empty.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                SearchActivity.this.keyword = SearchActivity.this.searchInput.getText().toString();
                if (TextUtils.isEmpty(SearchActivity.this.keyword)) {
                    SearchActivity.this.showToast("搜索内容不能为空");
                } else {
                    // Same steps and order as the search-text click in viewClick: hide the input,
                    // record history, then broadcast.
                    SearchActivity.this.toggleSoftInput(SearchActivity.this.searchInput, true);
                    SearchActivity.this.saveSearchHistory(SearchActivity.this.keyword);
                    SearchActivity.this.broadcastSearch(SearchActivity.this.keyword);
                }
                return true;
            }
        });
        this.scrollView = (ScrollView) findView(R.id.scroll_view);
        this.goodsGrid = (MyGridview) findView(R.id.gridview);
        this.goodsAdapter = new GoodsAdapter(this.activity);
        this.goodsGrid.setAdapter(this.goodsAdapter);
        // Opens Goods_DetailActivity with the tapped bean as "goodsBean"; an empty list is
        // skipped, and any exception, such as a position past the list, is swallowed so the click
        // does nothing.
        this.goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    if (SearchActivity.this.goodsList.size() > 0) {
                        SearchActivity.this.startActivity(new Intent(SearchActivity.this.activity, Goods_DetailActivity.class).putExtra("goodsBean", SearchActivity.this.goodsList.get(position)));
                    }
                } catch (Exception e) {
                }
            }
        });
        // Must run before any saveSearchHistory call, because that method writes through
        // prefsEditor, which is created here.
        loadSearchHistory();
        // The "code" extra chooses the mode: absent or empty opens a blank search, otherwise the
        // keyword is searched at once.
        String keyWord = getIntent().getStringExtra("code");
        if (TextUtils.isEmpty(keyWord)) {
            this.searchInput.setFocusable(true);

         // Blank search: the box is made focusable and the soft input is toggled after 400 ms.
         handler.postDelayed(new Runnable() {
                public void run() {
                    SearchActivity.this.toggleSoftInput(SearchActivity.this.searchInput, false);
                }
            }, 400);

        } else {
           // Preset keyword: setText also shows the clear button through the watcher, and the
           // keyboard is toggled as on submit.
           showLoading(this.activity, getString(R.string.loading));
            this.keyword = keyWord;
            this.searchInput.setText(keyWord);
            toggleSoftInput(this.searchInput, true);

            // The runnable runs after initView returns and so after setupFragments has given the
            // pager its adapter, which setCurrentItem(1) needs in order to select Search_TwoFrag.
            handler.postDelayed(new Runnable() {
                public void run() {
                    SearchActivity.this.viewPager.setCurrentItem(1);
                    SearchActivity.this.currentTab = 1;
                    SearchActivity.this.saveSearchHistory(SearchActivity.this.keyword);
                    SearchActivity.this.broadcastSearch(SearchActivity.this.keyword);
                    SearchActivity.this.dismissLoading();
                }
            }, 800);

        }
        setupFragments();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    private void setupFragments() {
        Bundle bundle1 = new Bundle();
        bundle1.putString("Market_code", this.marketCode);
        Bundle bundle2 = new Bundle();
        bundle2.putString("Market_code", this.marketCode);
        // The same Market_code goes to both fragments; "dataBeanList" is forwarded to both only
        // when it is present and non-empty.
        List dataBeanList = (List) getIntent().getSerializableExtra("dataBeanList");
        if (dataBeanList != null && dataBeanList.size() > 0) {
            bundle1.putSerializable("dataBeanList", getIntent().getSerializableExtra("dataBeanList"));
            bundle2.putSerializable("dataBeanList", getIntent().getSerializableExtra("dataBeanList"));
        }
        // Titles and fragments are parallel lists: index 0 is Search_OneFrag and index 1 is
        // Search_TwoFrag, the tab a preset keyword opens.
        List<String> titles = new ArrayList();
        titles.add(getString(R.string.search_1));
        titles.add(getString(R.string.search_2));
        List<Fragment> fragments = new ArrayList();
        Search_OneFrag oneFrag = new Search_OneFrag();
        oneFrag.setOnSearchListener(this);
        oneFrag.setArguments(bundle1);
        fragments.add(oneFrag);
        Search_TwoFrag twoFrag = new Search_TwoFrag();
        twoFrag.setOnSearchListener(this);
        twoFrag.setArguments(bundle2);
        fragments.add(twoFrag);
        setupPager(titles, fragments);
    }

    private void setupPager(List<String> titles, List<Fragment> fragments) {
        // The adapter is built once; a later call only notifies it and keeps the titles and
        // fragments it was given first.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragments);
            this.viewPager.setAdapter(this.pagerAdapter);
        } else {
            this.pagerAdapter.notifyDataSetChanged();
        }
        this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds the tabs from the adapter's titles, so it must follow
        // setAdapter.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchActivity.this.currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * An empty stored string means no history; a parse failure is logged and leaves the empty list
     * from the field initializer.
     */
    private void loadSearchHistory() {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.prefsEditor = this.prefs.edit();
        String history = this.prefs.getString("SEARCH_CODE_LIST", "");
        if (!TextUtils.isEmpty(history)) {
            try {
                this.searchHistory = JsonListUtils.stringToList(history);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            // Emptying the text also hides this button through the text watcher.
            case R.id.deleter:
                this.searchInput.setText("");
                return;
            case R.id.img_back:
                toggleSoftInput(this.searchInput, true);
                finish();
                return;
            // Runs only when history exists; the empty string written here is what
            // loadSearchHistory treats as no history, and commit writes it synchronously.
            case R.id.img_clean:
                if (this.searchHistory.size() > 0) {
                    this.searchHistory.clear();
                    this.prefsEditor.putString("SEARCH_CODE_LIST", "");
                    this.prefsEditor.commit();
                    if (this.historyAdapter != null) {
                        this.historyAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                return;
            // Arrows are drawn before the flag flips, so they match the order being requested; for
            // example, the first click draws j_1 and j_2_1, sends "5" and sets the flag false, and
            // the next click draws j_1_1 and j_2 and sends "4". The highlighted text is newestTab.
            case R.id.rel_offer:
                this.sortType = 2;
                updateSortTabs(this.newestTab);
                resetPage();
                if (this.offerAscending) {
                    this.sortCode = "5";
                    requestGoods();
                    this.offerAscending ^= true;
                    return;
                }
                this.sortCode = "4";
                requestGoods();
                this.offerAscending ^= true;
                return;
            // Works like the offer sort: the first click draws j_1 and j_2_1 and sends "3", then
            // the flag flips so the next click draws j_1_1 and j_2 and sends "2".
            case R.id.rel_price:
                this.sortType = 1;
                updateSortTabs(this.priceTab);
                resetPage();
                if (this.priceAscending) {
                    this.sortCode = "3";
                    requestGoods();
                    this.priceAscending ^= true;
                    return;
                }
                this.sortCode = "2";
                requestGoods();
                this.priceAscending ^= true;
                return;
            // sortType 0 makes updateSortTabs reset both arrow pairs to j_1 and j_2; the ascending
            // flags keep their values.
            case R.id.tx_pople:
                this.sortType = 0;
                updateSortTabs(this.peopleTab);
                resetPage();
                this.sortCode = "0";
                requestGoods();
                return;
            // Saves and broadcasts the keyword only; the grid is filled later by a sort control.
            case R.id.tx_search:
                this.keyword = this.searchInput.getText().toString();
                if (TextUtils.isEmpty(this.keyword)) {
                    showToast("搜索内容不能为空");
                    return;
                }
                toggleSoftInput(this.searchInput, true);
                saveSearchHistory(this.keyword);
                broadcastSearch(this.keyword);
                return;
            // Shares sortType 0 with the people sort, so both arrow pairs reset; it differs only
            // in sort code "1" and the highlighted tab.
            case R.id.tx_top:
                this.sortType = 0;
                updateSortTabs(this.topTab);
                resetPage();
                this.sortCode = "1";
                requestGoods();
                return;
            default:
                return;
        }
    }

    /**
     * An implicit broadcast with action "search" and the keyword under "search_code"; this is how
     * a submitted keyword leaves the activity.
     */
    private void broadcastSearch(String searchCode) {
        Intent intent = new Intent();
        intent.setAction("search");
        intent.putExtra("search_code", searchCode);
        sendBroadcast(intent);
    }

    /**
     * A keyword already in the list is skipped, so it keeps its old position; a new one goes to
     * index 0. If encoding throws, the in-memory list already holds the entry while the stored
     * string is unchanged.
     */
    private void saveSearchHistory(String content) {
        if (!this.searchHistory.contains(content)) {
            try {
                this.searchHistory.add(0, content);
                this.prefsEditor.putString("SEARCH_CODE_LIST", JsonListUtils.listToString(this.searchHistory));
                this.prefsEditor.commit();
            } catch (Exception e) {
            }
        }
    }

    private void requestGoods() {
        // The sign is SignUtils.sign over "goods,tbsearch," plus Configure.sign_key; page and
        // pageSize are turned into strings by concatenation, and the token is sent as a Bearer
        // Authorization header.
        OkHttpUtils.post().url(ApiUrls.BASE_URL + "goods/tbsearch").addParams("sign", SignUtils.sign("goods,tbsearch," + Configure.sign_key)).addParams("keyword", this.keyword).addParams("page", this.page + "").addParams("each", this.pageSize + "").addParams("sort", this.sortCode).addParams("user_id", this.userConfig.uid).addHeader("Authorization", "Bearer " + this.userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only shows a toast; the grid and isLoading are left unchanged.
                SearchActivity.this.showToast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getInt("code") == 200) {
                        // The whole response is parsed into CommodyList with Gson. A null or empty
                        // result keeps the items already shown, so a sort that finds nothing
                        // leaves the previous goods in place.
                        List<CommodyList.DataBean> goodsList = SearchActivity.this.gson.fromJson(response, CommodyList.class).getData();
                        if (goodsList != null && goodsList.size() > 0) {
                            // Page 1 replaces the list reference and gives it to the adapter;
                            // later pages append to that list and only notify.
                            if (SearchActivity.this.page == 1) {
                                SearchActivity.this.goodsList = goodsList;
                                SearchActivity.this.goodsAdapter.setData(SearchActivity.this.goodsList);
                            } else {
                                SearchActivity.this.goodsList.addAll(goodsList);
                            }
                            SearchActivity.this.goodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any non-200 code shows the server's "msg"; parse errors are swallowed
                        // silently.
                        SearchActivity.this.showToast(jObj.getString("msg"));
                    }
                } catch (Exception e) {
                }
                SearchActivity.this.handler.postDelayed(new Runnable() {
                    public void run() {
                        SearchActivity.this.isLoading = false;
                    }
                }, 1200);
            }
        });
    }

    /**
     * Page numbering restarts at 1, so the next response replaces goodsList instead of appending
     * to it.
     */
    private void resetPage() {
        this.page = 1;
        // A sort change returns the scroll view to the top along with page 1.
        this.scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Selected text turns black and the rest gray. The selected tab sets the arrow pair chosen by
     * sortType from its ascending flag; each unselected tab resets the other pair, or both pairs
     * when sortType is 0. For example, a price click with priceAscending true draws j_1 and j_2_1
     * on the price arrows and resets the offer arrows to j_1 and j_2.
     */
    private void updateSortTabs(TextView selTab) {
        if (this.tabViews != null && this.tabViews.size() != 0) {
            for (TextView tab : this.tabViews) {
                if (selTab == tab) {
                    tab.setTextColor(Color.BLACK);
                } else {
                    tab.setTextColor(Color.GRAY);
                }
                if (selTab == tab) {
                    if (this.sortType == 1) {
                        if (this.priceAscending) {
                            this.img1.setImageResource(R.mipmap.j_1);
                            this.img2.setImageResource(R.mipmap.j_2_1);
                        } else {
                            this.img1.setImageResource(R.mipmap.j_1_1);
                            this.img2.setImageResource(R.mipmap.j_2);
                        }
                    } else if (this.sortType == 2) {
                        if (this.offerAscending) {
                            this.img1Offer.setImageResource(R.mipmap.j_1);
                            this.img2Offer.setImageResource(R.mipmap.j_2_1);
                        } else {
                            this.img1Offer.setImageResource(R.mipmap.j_1_1);
                            this.img2Offer.setImageResource(R.mipmap.j_2);
                        }
                    }
                } else if (this.sortType == 1) {
                    this.img1Offer.setImageResource(R.mipmap.j_1);
                    this.img2Offer.setImageResource(R.mipmap.j_2);
                } else if (this.sortType == 2) {
                    this.img1.setImageResource(R.mipmap.j_1);
                    this.img2.setImageResource(R.mipmap.j_2);
                } else {
                    this.img1Offer.setImageResource(R.mipmap.j_1);
                    this.img2Offer.setImageResource(R.mipmap.j_2);
                    this.img1.setImageResource(R.mipmap.j_1);
                    this.img2.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }

    /**
     * Only fills the search box, which also shows the clear button; it neither saves nor
     * broadcasts the keyword.
     */
    @Override
    public void onKeywordSelected(String keyword) {
        if (this.searchInput != null) {
            this.searchInput.setText(keyword);
        }
    }

    /**
     * Same as onKeywordSelected: the text is replaced, and the user must still submit it to save
     * and broadcast it.
     */
    @Override
    public void onKeywordChanged(String keyword) {
        if (this.searchInput != null) {
            this.searchInput.setText(keyword);
        }
    }
}
