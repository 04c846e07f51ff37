/*
 * Wraps one SharedPreferences file chosen by index, with a single editor created at construction.
 * put stages values by their runtime type and commit writes them; get picks the typed getter from
 * the default's type. updateUser stages a user reply's fields and commits them together.
 */
package ldq.gzmusicguitartunerdome.util;

import android.content.Context;
import android.content.SharedPreferences;

import ldq.gzmusicguitartunerdome.bean.LoginBean;
import ldq.gzmusicguitartunerdome.bean.UserResult;

/**
 * SharedPreferences 存取：store 0 用户信息，1 定位与缓存广告，2 每日奖励日期。
 * put 只写入编辑器，commit 后才保存；get 按默认值的类型读取。
 */
public class SPUtils {
    /**
     * Indexed by store; a store outside 0-2 throws ArrayIndexOutOfBoundsException in the
     * constructor.
     */
    private static final String[] FILE_NAMES = {"user_info", "location_ad", "reward_date"};
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SPUtils(Context context, int store) {
        sp = context.getSharedPreferences(FILE_NAMES[store], Context.MODE_PRIVATE);
        // One editor per instance, so puts from separate calls accumulate until commit.
        editor = sp.edit();
    }

    public void put(String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text, and a null value
            // removes the key on commit.
            editor.putString(key, value == null ? null : value.toString());
        }
    }

    /**
     * The default must match the stored type. A String or null default calls getString, which
     * throws ClassCastException if the key holds an int.
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void commit() {
        // Writes synchronously, and the boolean result is dropped.
        editor.commit();
    }

    public void clear() {
        // Empties the whole file, not just the keys put through this instance, and commits
        // immediately.
        editor.clear().commit();
    }

    /**
     * 保存服务器返回的用户信息。flag 1：登录、注册、奖励等返回，连同 token 一起保存；
     * flag 2：资料刷新或修改，保留本地的 token。
     */
    public void updateUser(UserResult result, int flag) {
        LoginBean.DataBean user = result.getData();
        // A reply without data stores nothing and leaves earlier puts staged but uncommitted.
        if (user == null) return;
        // Flag 2, or any value other than 1, keeps the stored token.
        if (flag == 1) {
            put("token", user.getToken());
        }
        put("id", user.getId());
        put("nick_name", user.getNick_name());
        put("phone", user.getPhone());
        put("image", user.getImage());
        put("gender", user.getGender());
        put("age", user.getAge());
        put("qinage", user.getQinage());
        put("city", user.getCity());
        put("address", user.getAddress());
        put("from_code", user.getFrom_code());
        put("integral", user.getIntegral());
        put("gold", user.getGold());
        put("level", user.getLevel());
        put("max", user.getMax());
        put("min", user.getMin());
        put("sign", user.isSign());
        // The whole profile is written in a single commit.
        commit();
    }
}
