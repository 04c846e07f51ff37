/*
 * Write-only request naming the act_id to collect and its type; both stay 0 unless their setters
 * are called.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * user/addcollection 请求（user/mycollections 发送空对象）；type 1为图文，2为活动，3为广告
 */
public class CollectBean {
    private int act_id;
    private int type;

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
