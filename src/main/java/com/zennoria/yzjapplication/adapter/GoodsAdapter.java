/*
 * Binds a list of products to grid cells built from goods_item, each showing image, title and
 * price. getView reuses a recycled cell when one is given and hands every cell to the static
 * showGoods. The detail screen calls showGoods with its own window, so both screens bind a product
 * the same way.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品格子：图片、标题、价格
 */
public class GoodsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount is 0 until setData is called.
     */
    private List<CommodyList.DataBean> data = new ArrayList();

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CommodyList.DataBean> data) {
        // Keeps the caller's list itself. Callers must call notifyDataSetChanged after swapping or
        // changing it.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_item, parent, false);
        }
        showGoods(context, convertView, data.get(position));
        return convertView;
    }

    /**
     * 把商品填进 goods_item 的视图，商品详情页也用它
     */
    public static void showGoods(Context context, View view, CommodyList.DataBean goods) {
        // The image arrives later on the main thread, while title and price are set at once. The
        // price string is shown as given with ¥ in front, e.g. 12.5 shows as ¥12.5.
        ImageLoader.loadImage(context, goods.getPic(), (ImageView) view.findViewById(R.id.goods_img));
        ((TextView) view.findViewById(R.id.goods_title)).setText(goods.getTitle());
        ((TextView) view.findViewById(R.id.goods_price)).setText("¥" + goods.getPrice());
    }
}
