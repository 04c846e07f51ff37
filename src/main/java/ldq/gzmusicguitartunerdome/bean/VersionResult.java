/*
 * Version-check reply: data holds a state flag and an installer with a version name and a download
 * url, all read through getters.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * api/checkversion 返回：state 为 true 表示已是最新版本，否则 installer 给出新版本与下载地址
 */
public class VersionResult {
    private int error_code;
    private String error_msg;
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
        private boolean state;
        /**
         * Null if the reply has no installer object, so check it before reading version or url.
         */
        private InstallerBean installer;

        public boolean isState() {
            return state;
        }

        public InstallerBean getInstaller() {
            return installer;
        }
    }

    public static class InstallerBean {
        private String version;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
