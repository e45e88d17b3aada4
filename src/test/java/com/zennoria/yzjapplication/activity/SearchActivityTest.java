/*
 * Exercises SearchActivity end to end against the stub: history saving, the results page, price
 * sorting, opening a product and the signature check. History lives in the default
 * SharedPreferences under SEARCH_CODE_LIST as a JSON array. The helpers read the two pager
 * fragments by index and the activity's own grid.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.ApiServerTest;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.CommodyList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import api.ApiServer;

public class SearchActivityTest extends ApiServerTest {

    private SearchActivity start(Intent intent) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Drains main-thread work queued during setup before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String history() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("SEARCH_CODE_LIST", "");
    }

    // page 0 为搜索历史，page 1 为搜索结果
    private static AdapterView<?> page(SearchActivity activity, int index) {
        // Each fragment's root view is its list or grid, so it can be cast to AdapterView.
        return (AdapterView<?>) activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static String title(AdapterView<?> grid, int position) {
        return ((CommodyList.DataBean) grid.getAdapter().getItem(position)).getTitle();
    }

    private static void search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.edit_search)).setText(keyword);
        activity.findViewById(R.id.tx_search).performClick();
    }

    private static int resId(SearchActivity activity, int id) {
        // Reads which drawable resource a sort arrow currently shows.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchSavesHistoryAndShowsGoods() throws Exception {
        final SearchActivity activity = start(new Intent());
        View deleter = activity.findViewById(R.id.deleter);
        // The delete button is hidden while the box is empty and shown once text is entered.
        assertEquals(View.GONE, deleter.getVisibility());
        search(activity, "苹果");
        assertEquals(View.VISIBLE, deleter.getVisibility());
        // The keyword is saved as soon as the search starts, before any results arrive.
        assertEquals("[\"苹果\"]", history());
        // The stub answers this keyword with three products.
        waitFor(() -> page(activity, 1).getCount() == 3);
        // The history page has picked up the new entry through its preference listener.
        assertEquals("苹果", page(activity, 0).getItemAtPosition(0));

        EditText input = activity.findViewById(R.id.edit_search);
        input.setText("香蕉");
        // The keyboard's search action triggers a search just as the button does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search(activity, "苹果");
        // Searching an existing keyword moves it to the end instead of adding it twice: 苹果, then
        // 香蕉, then 苹果 gives ["香蕉","苹果"].
        assertEquals("[\"香蕉\",\"苹果\"]", history());
        assertEquals(2, page(activity, 0).getCount());

        deleter.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, deleter.getVisibility());
        activity.findViewById(R.id.tx_search).performClick();
        // An empty box is refused with a toast.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyRowFillsBoxAndCleanEmptiesIt() throws Exception {
        // commit writes synchronously, so the history is in place before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("SEARCH_CODE_LIST", "[\"苹果\"]").commit();
        SearchActivity activity = start(new Intent());
        AdapterView<?> historyPage = page(activity, 0);
        historyPage.performItemClick(null, 0, 0);
        assertEquals("苹果", ((EditText) activity.findViewById(R.id.edit_search)).getText().toString());
        settle();
        // Picking a history row only fills the box; no request is sent.
        assertEquals(0, server.requests.get());

        activity.findViewById(R.id.img_clean).performClick();
        assertEquals("", history());
        // img_clean empties the stored history, and the history page follows through its listener.
        assertEquals(0, historyPage.getCount());

        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortsByPriceAndOpensGoods() throws Exception {
        final SearchActivity activity = start(new Intent());
        search(activity, "苹果");
        final AdapterView<?> grid = activity.findViewById(R.id.gridview);
        // The first price click sets one order, shows j_1 on img1 and j_2_1 on img2, turns
        // tx_price black and turns tx_pople gray.
        activity.findViewById(R.id.rel_price).performClick();
        waitFor(() -> grid.getCount() == 3);
        assertEquals("红富士苹果 5斤", title(grid, 0));
        assertEquals("苹果手机壳", title(grid, 2));
        assertEquals(R.mipmap.j_1, resId(activity, R.id.img1));
        assertEquals(R.mipmap.j_2_1, resId(activity, R.id.img2));
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.tx_price)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) activity.findViewById(R.id.tx_pople)).getCurrentTextColor());

        // A second click reverses the order and swaps both arrow images.
        activity.findViewById(R.id.rel_price).performClick();
        waitFor(() -> title(grid, 0).equals("苹果手机壳"));
        assertEquals("红富士苹果 5斤", title(grid, 2));
        assertEquals(R.mipmap.j_1_1, resId(activity, R.id.img1));
        assertEquals(R.mipmap.j_2, resId(activity, R.id.img2));

        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Starting the captured intent by hand checks that the product extra survives and is bound
        // into the detail layout.
        Goods_DetailActivity detailActivity = Robolectric.buildActivity(Goods_DetailActivity.class, detail).setup().get();
        assertEquals("苹果手机壳", ((TextView) detailActivity.findViewById(R.id.goods_title)).getText().toString());

        // A second stub holding a different key rejects the request's signature, which the
        // activity reports with a toast.
        ApiServer otherKey = new ApiServer(0, "other key");
        try {
            com.zennoria.yzjapplication.net.ApiUrls.BASE_URL = otherKey.baseUrl();
            activity.findViewById(R.id.tx_pople).performClick();
            waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopped in finally so the extra stub never outlives the test.
            otherKey.stop();
        }
    }

    @Test
    public void startsWithKeyword() throws Exception {
        SearchActivity activity = start(new Intent().putExtra("code", "苹果"));
        assertEquals("苹果", ((EditText) activity.findViewById(R.id.edit_search)).getText().toString());
        // The switch to the results page happens later, so the clock is advanced 800 ms before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // A keyword passed in the intent is searched and saved like a typed one.
        assertEquals("[\"苹果\"]", history());
    }
}
