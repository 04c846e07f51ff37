/*
 * Reply listing the user's collected items, each read through getters only.
 */
package ldq.gzmusicguitartunerdome.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * user/mycollections 返回：我的收藏；data 初始为空列表
 */
public class CollectResult {
    private int error_code;
    private String error_msg;
    /**
     * Starts as an empty list, so getData is non-null when the field is never assigned.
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
     * One collected entry. It carries both its own id and a separate act_id, plus type, name,
     * describe and image. Ints default to 0 and strings to null when absent.
     */
    public static class DataBean {
        private int id;
        private int act_id;
        private int type;
        private String name;
        private String describe;
        private String image;

        public int getId() {
            return id;
        }

        public int getAct_id() {
            return act_id;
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
