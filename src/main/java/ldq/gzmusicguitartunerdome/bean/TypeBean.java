/*
 * Write-only request holding one int type, which is 0 until setType is called.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * user/operationcounts 请求：操作类型
 */
public class TypeBean {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
