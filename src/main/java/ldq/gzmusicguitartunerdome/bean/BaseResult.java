/*
 * Read-only reply holding error_code, error_msg and data as a plain string. With no setters, the
 * fields keep their defaults (0 and null) unless set reflectively.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * 通用返回：{"error_code":0,"error_msg":"ok","data":...}；data 为字符串（如收藏状态 "true"/"false"）
 */
public class BaseResult {
    private int error_code;
    private String error_msg;
    private String data;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getData() {
        return data;
    }
}
