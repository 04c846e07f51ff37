/*
 * Request body for the carousel list: filter pairs in key_arr and sort terms in order_arr. Both
 * lists stay null unless their setters are called.
 */
package ldq.gzmusicguitartunerdome.bean;

import java.util.List;

/**
 * api/list/carousels 请求：条件与排序
 */
public class CommonBean {
    private List<KeyArrBean> key_arr;
    private List<String> order_arr;

    public void setKey_arr(List<KeyArrBean> key_arr) {
        this.key_arr = key_arr;
    }

    public void setOrder_arr(List<String> order_arr) {
        this.order_arr = order_arr;
    }

    /**
     * One condition, held as a keyword and value string pair.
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
