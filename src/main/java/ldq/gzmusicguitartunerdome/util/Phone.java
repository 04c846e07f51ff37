/*
 * Checks a string against the 11-digit mobile format; null returns false, and spaces or a +86
 * prefix make the check fail.
 */
package ldq.gzmusicguitartunerdome.util;

/**
 * 手机号校验
 */
public class Phone {

    /**
     * 大陆手机号：1开头，第二位3-9，共11位数字
     */
    public static boolean isChinaPhoneLegal(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
