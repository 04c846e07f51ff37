/*
 * Holds the two locally cached splash ads, a nationwide one and a regional one, as DataBean slots
 * read and written through plain getters and setters.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * 本地缓存的开屏广告（"adavertising"）：全国广告与区域广告各一条
 */
public class AdvertisingBean {
    /**
     * Nationwide ad; null until setAllData is called.
     */
    private DataBean allData;
    /**
     * Regional ad; null until setAreaData is called.
     */
    private DataBean areaData;

    public DataBean getAllData() {
        return allData;
    }

    public void setAllData(DataBean allData) {
        this.allData = allData;
    }

    public DataBean getAreaData() {
        return areaData;
    }

    public void setAreaData(DataBean areaData) {
        this.areaData = areaData;
    }

    /**
     * One ad entry with id, pid, image, url, title and describe. The int fields default to 0 and
     * the strings to null when never set.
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

        public void setId(int id) {
            this.id = id;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
}
