/*
 * Upload reply whose data object carries the url of the stored file.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * api/upload 返回：data.url 为文件地址
 */
public class UploadResult {
    private int error_code;
    private String error_msg;
    /**
     * Null when the reply has no data object, so getData() needs a null check before getUrl().
     */
    private DataBean data;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
