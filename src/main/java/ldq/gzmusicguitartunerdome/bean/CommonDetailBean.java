/*
 * Write-only request pairing an item id with a user uid; both are 0 until set.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * api/activitydetails 请求：该用户是否收藏了 id
 */
public class CommonDetailBean {
    private int id;
    private int uid;

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
