/*
 * Shows the details of one product handed over in the intent. initView binds it through the search
 * grid's own binder, GoodsAdapter.showGoods, and the back image finishes the activity via
 * BaseActivity's click routing.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;

/**
 * 商品详情界面，商品由 extra "goodsBean" 传入
 */
public class Goods_DetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.goods_detail_lay;
    }

    @Override
    protected void initView() {
        findView(R.id.img_back).setOnClickListener(this);
        CommodyList.DataBean goods = (CommodyList.DataBean) getIntent().getSerializableExtra("goodsBean");
        // Without the extra nothing is bound, and the views keep what the layout gives them.
        if (goods != null) {
            // The decor view is searched for goods_img, goods_title and goods_price, so this
            // layout must use the same ids as goods_item.
            GoodsAdapter.showGoods(this, getWindow().getDecorView(), goods);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
