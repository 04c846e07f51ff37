/*
 * Setter-only list request body holding page and row count, a sort string, filter conditions in
 * key_arr and order_arr entries. When serialized with Gson the field names are the JSON keys, and
 * lists left null are omitted.
 */
package ldq.gzmusicguitartunerdome.bean;

import java.util.List;

/**
 * api/list/activitys 请求：分页、排序、条件（type = ? 1 活动，2 文章）
 */
public class ActivityBean {
    private int page;
    private int row;
    private String sort;
    private List<KeyArrBean> key_arr;
    private List<String> order_arr;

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

    public void setOrder_arr(List<String> order_arr) {
        this.order_arr = order_arr;
    }

    /**
     * One condition: keyword holds the expression and value its argument, such as keyword "type =
     * ?" with value "1".
     */
    public static class KeyArrBean {
        private String keyword;
        private String value;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
