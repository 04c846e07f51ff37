/*
 * Format checks that return false for null.
 */
package ldq.gzmusicguitartunerdome.util;

/**
 * 输入格式校验
 */
public class Check {

    /**
     * 密码为6-16位
     */
    public static boolean checkPassword(String password) {
        // Counts UTF-16 chars regardless of what they are, so 6 chars pass and 17 fail.
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * 短信验证码为6位数字
     */
    public static boolean checkValidCode(String code) {
        // matches requires the whole string to be exactly six digits.
        return code != null && code.matches("\\d{6}");
    }
}
