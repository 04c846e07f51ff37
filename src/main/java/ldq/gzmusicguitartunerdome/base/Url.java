/*
 * Holds app-wide constants: the server base address, endpoint addresses built from it, broadcast
 * action names, message codes, a local cache path and storage keys, plus one mutable shared holder
 * for the logged-in user. Every endpoint string is fixed when the class loads, so the app.base_url
 * property only takes effect if it is set before the class is first used.
 */
package ldq.gzmusicguitartunerdome.base;

import ldq.gzmusicguitartunerdome.bean.LoginBean;

public class Url {
    /**
     * BASE_URL ends with a slash, so every path below is appended without a leading slash.
     * A run points it at another server with the system property app.base_url (also ending with a slash).
     */
    public static final String BASE_URL = System.getProperty("app.base_url", "https://service.example/");
    /**
     * Broadcast action name; ACTION_LOGIN below is a separate action string.
     */
    public static final String ACTION = "app.broadcast.action";

    /**
     * Distinct codes 1 to 12 that tell update kinds apart; a new code needs an unused number so it
     * does not match an existing case.
     */
    public static final int UPDATE_UI = 1;
    public static final int UPDATE_USER_INFO = 2;
    public static final int ERROR_INFO = 3;
    public static final int UPDATE_COLLECT = 4;
    public static final int UPDATE_USER_HEAD = 5;
    public static final int UPDATE_ACTIVITY_LIST = 6;
    public static final int UPDATE_DETAIL = 7;
    public static final int UPDATE_CAROUSELS = 8;
    public static final int UPDATE_LOCATION = 9;
    public static final int UPDATE_SONG_LIST = 10;
    public static final int UPDATE_QINGUAN_LIST = 11;
    public static final int LOGIN_OVERDUE = 12;

    public static final String ACTION_LOGIN = "app.broadcast.action.login";

    /**
     * Static and mutable, shared by every caller that reads the current user; it starts as an
     * empty bean rather than null.
     */
    public static LoginBean.DataBean userBean = new LoginBean.DataBean();

    /**
     * BASE_URL is not a compile-time constant, so each of these strings is computed once during
     * class initialisation and never changes afterwards.
     */
    public static final String LOGIN_USER = BASE_URL + "api/mobilelogin";
    public static final String REGISTER_USER = BASE_URL + "api/register";
    public static final String GETUSER_INFO = BASE_URL + "user/getuser";
    public static final String UPDATE_USER = BASE_URL + "user/modifyuser";
    public static final String COLLECT_LIST = BASE_URL + "user/mycollections";
    public static final String COLLECT_OR_CANCEL = BASE_URL + "user/addcollection";
    public static final String GETSMS_CODE = BASE_URL + "api/sendcode";
    public static final String ACTIVITY_LIST = BASE_URL + "api/list/activitys";
    public static final String FINGERING_LIST = BASE_URL + "api/list/tutorials";
    public static final String ACTIVITY_DETAIL = BASE_URL + "api/activitydetails";
    public static final String GET_VIOLINSHOP = BASE_URL + "api/list/violin_shops";
    public static final String GET_ALL_SONG = BASE_URL + "api/list/songs";
    public static final String USER_ACTION = BASE_URL + "user/useraction";  //用户操作记录
    public static final String SHARE = BASE_URL + "user/share";  //分享
    public static final String APPACTION = BASE_URL + "api/appaction";
    public static final String USER_OPERATIONCOUNTS = BASE_URL + "user/operationcounts";
    public static final String SIGN_IN_USER = BASE_URL + "user/usersign";  //用户签到
    public static final String SET_RECOMMEND_CODE = BASE_URL + "user/recommendcode";   //设置推荐码
    public static final String USER_BANDING_MOBILE = BASE_URL + "user/bandingmobile";   //用户绑定手机
    public static final String CAROUSELS_LIST = BASE_URL + "api/list/carousels";  //查询轮播图
    public static final String ADVERTISINGS_LIST = BASE_URL + "api/list/advertisings";  //查询广告列表
    public static final String WECHAT_LOGIN = BASE_URL + "api/login";  //微信登录
    public static final String CHECT_VERSION = BASE_URL + "api/checkversion";  //版本更新
    public static final String RESET_PASS = BASE_URL + "api/resetpassword";  //找回密码
    public static final String UPDATE_PASS = BASE_URL + "user/setpassword";  //用户修改密码
    public static final String UPLOAD_PICTURE = BASE_URL + "api/upload";  //上传图片
    public static final String FIND_ACTIVITY_LIST = BASE_URL + "api/activitylist";  //获取推荐活动列表
    public static final String QINGUAN_DETAIL = BASE_URL + "api/details";
    public static final String QINGUAN_SEARCH_LIT = BASE_URL + "api/searchviolinshops";  //查询提琴工坊



    /**
     * Absolute addresses of the WeChat OAuth service, independent of BASE_URL.
     */
    public static final String WECHAT_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";  //微信access_token
    public static final String WECHAT_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";  //微信用户信息

    /**
     * 本地保存
     */
    public static final String LOCAL_CACHE = "/musicCache/advertising";
    public static final String LOCAL_AD_NAME = "adavertising";

    /**
     * Plain string keys; each must stay distinct from the others in its group so that lookups do
     * not collide.
     */
    public static final String ALL_TIMES="allCnt";
    public static final String TOTAL_TIMES="totalCnt";
    public static final String AREA_TIMES="areaCnt";

    /**
     * Keys compared as plain strings; renaming one changes which stored entry it refers to.
     */
    public static final String MY_CITY = "city";
    public static final String CURRENT_CITY = "currentCity";
    public static final String CURRENT_AREA = "currentArea";


}
