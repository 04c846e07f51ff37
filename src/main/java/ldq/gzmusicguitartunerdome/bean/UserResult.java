/*
 * User reply whose data is a LoginBean.DataBean profile; SPUtils.updateUser reads it and returns
 * early when data is null.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * 用户相关返回：data 为用户信息
 */
public class UserResult {
    private int error_code;
    private String error_msg;
    private LoginBean.DataBean data;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public LoginBean.DataBean getData() {
        return data;
    }
}
