/*
 * Write-only request carrying phone, code, reg_type, device and version. The ints default to 0 and
 * the strings to null when their setters are skipped.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * api/register 与 user/bandingmobile 请求
 */
public class RegBean {
    private String phone;
    private String code;
    private int reg_type;
    private int device;
    private String version;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setReg_type(int reg_type) {
        this.reg_type = reg_type;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
