/*
 * Gson target for a product search response: data receives the JSON array of the same name.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * goods/tbsearch 返回的商品列表
 */
public class CommodyList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable so a product can travel in an Intent extra or a Bundle, as the results page and
     * the detail screen do.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String pic;
        private String price;
        private String sales;
        private String coupon;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }
    }
}
