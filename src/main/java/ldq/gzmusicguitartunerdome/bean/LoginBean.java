/*
 * Wraps the user profile type DataBean. UserResult carries it as its data, and SPUtils.updateUser
 * copies its fields into preferences under keys of the same names.
 */
package ldq.gzmusicguitartunerdome.bean;

/**
 * 登录用户
 */
public class LoginBean {

    /**
     * 用户信息（用户相关接口返回的 data）；gender 1 男 2 女，qinage 琴龄（月），min/max 当前等级的积分区间，
     * sign 今日已签到，count 已获奖励的调音次数
     */
    public static class DataBean {
        /**
         * Stored by updateUser as an int under the key id.
         */
        private int id;
        /**
         * Saved by SPUtils.updateUser only when its flag is 1; with flag 2 the stored token is
         * kept.
         */
        private String token;
        private String nick_name;
        private String phone;
        private String image;
        private int gender;
        private int age;
        private int qinage;
        private String city;
        private String address;
        private String from_code;
        /**
         * Copied along with gold and level as plain ints under their own names.
         */
        private int integral;
        private int gold;
        private int level;
        /**
         * Upper bound of the current level's points range; min below is the lower bound, and both
         * are stored as ints.
         */
        private int max;
        private int min;
        /**
         * Stored by updateUser as a boolean under the key sign.
         */
        private boolean sign;
        /**
         * The one field that SPUtils.updateUser never stores, so it lives only in the reply
         * object.
         */
        private int count;

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getImage() {
            return image;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }

        public int getQinage() {
            return qinage;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getFrom_code() {
            return from_code;
        }

        public int getIntegral() {
            return integral;
        }

        public int getGold() {
            return gold;
        }

        public int getLevel() {
            return level;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public boolean isSign() {
            return sign;
        }

        public int getCount() {
            return count;
        }
    }
}
