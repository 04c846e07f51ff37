/*
 * Setter-only request body for the advertisement list, with the same paging, sort and key_arr
 * fields as ActivityBean but no order_arr.
 */
package ldq.gzmusicguitartunerdome.bean;

import java.util.List;

/**
 * api/list/advertisings 请求：分页、排序、条件；or 为 true 的条件以 OR 连接
 */
public class AdvertisementBean {
    private int page;
    private int row;
    private String sort;
    private List<KeyArrBean> key_arr;

    public void setPage(int page) {
        this.page = page;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setKey_arr(List<KeyArrBean> key_arr) {
        this.key_arr = key_arr;
    }

    public static class KeyArrBean {
        private String keyword;
        private String value;
        /**
         * Defaults to false, and Gson always writes primitive booleans, so every condition sends
         * an explicit or flag.
         */
        private boolean or;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setOr(boolean or) {
            this.or = or;
        }
    }
}
