/*
 * Write-only request holding the phone and the code type; type stays 0 unless setType is called.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * api/sendcode 请求：type 1 注册，2 找回密码，3 更改手机号
 */
public class CodeBean {
    private String phone;
    private int type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }
}
