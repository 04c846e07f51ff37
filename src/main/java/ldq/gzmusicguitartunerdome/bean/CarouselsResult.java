/*
 * Reply for the carousel list: an error code and message, plus a list of entries that each carry
 * only an image string.
 */
package ldq.gzmusicguitartunerdome.bean;

import java.util.List;

/**
 * api/list/carousels 返回：调音页顶部图片
 */
public class CarouselsResult {
    private int error_code;
    private String error_msg;
    /**
     * Null, not an empty list, when never assigned, unlike the lists in CollectResult and
     * FindResult.
     */
    private List<DataBean> data;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
