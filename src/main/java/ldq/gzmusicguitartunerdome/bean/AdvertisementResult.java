/*
 * Parsed advertisement list response: error_code and error_msg report the status, and data holds
 * the items. It has getters only, since Gson fills private fields directly.
 */
package ldq.gzmusicguitartunerdome.bean;

import java.util.List;

/**
 * api/list/advertisings 返回：广告列表；pid > 0 为区域广告，0 为全国广告
 */
public class AdvertisementResult {
    private int error_code;
    private String error_msg;
    private List<DataBean> data;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    /**
     * Null when the response has no data field.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Primitive fields missing from the JSON stay 0, and missing strings stay null.
     */
    public static class DataBean {
        private int id;
        private int pid;
        private String image;
        private String url;
        private String title;
        private String describe;

        public int getId() {
            return id;
        }

        public int getPid() {
            return pid;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
