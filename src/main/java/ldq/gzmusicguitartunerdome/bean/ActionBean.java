/*
 * Setter-only request body. When serialized by Gson, each field name becomes a JSON key, and unset
 * ints are sent as 0.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * api/appaction 请求：对内容的操作记录（action 4 广告展示，2 分享）
 */
public class ActionBean {
    private int id;
    private int action;
    private int type;
    private int uid;

    public void setId(int id) {
        this.id = id;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
