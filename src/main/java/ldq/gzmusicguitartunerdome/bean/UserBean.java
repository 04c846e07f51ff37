/*
 * Request body for user operations. Every field is a boxed Integer or a String, so each stays null
 * until its setter runs.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * 用户相关请求（登录、设置密码、修改资料、推荐码、获取用户、签到）；未设置的字段不发送
 */
public class UserBean {
    /**
     * An Integer rather than an int, so an unset id is null instead of 0.
     */
    private Integer id;
    private String phone;
    private String password;
    private String password2;
    private String code;
    /**
     * Named nickName here, while the matching profile field in LoginBean.DataBean is nick_name.
     */
    private String nickName;
    private String image;
    private Integer age;
    private Integer gender;
    private Integer qinage;
    private String city;
    private String address;
    private String from_code;

    /**
     * Takes an int and boxes it, so once set the field cannot be put back to null through this
     * setter; the same holds for age, gender and qinage.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setQinage(int qinage) {
        this.qinage = qinage;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFrom_code(String from_code) {
        this.from_code = from_code;
    }
}
