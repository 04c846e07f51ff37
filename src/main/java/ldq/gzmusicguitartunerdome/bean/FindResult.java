/*
 * Reply for the activity list: an error code, a message and a list of entries, each with id, type,
 * name, describe and image, read through getters only.
 */
package ldq.gzmusicguitartunerdome.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * api/list/activitys 返回：近期活动（type 1）或推荐文章（type 2）；data 初始为空列表
 */
public class FindResult {
    private int error_code;
    private String error_msg;
    /**
     * Initialised to an empty list, so getData is non-null when the field is never assigned.
     */
    private List<DataBean> data = new ArrayList<>();

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Same fields as a CollectResult entry except act_id; ints default to 0 and strings to null
     * when absent.
     */
    public static class DataBean {
        private int id;
        private int type;
        private String name;
        private String describe;
        private String image;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDescribe() {
            return describe;
        }

        public String getImage() {
            return image;
        }
    }
}
