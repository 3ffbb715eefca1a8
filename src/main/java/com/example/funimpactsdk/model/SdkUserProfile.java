package com.example.funimpactsdk.model;

import java.util.List;

/**
 * Answer of GET users/me. Only the guest flag and the linked social accounts are read.
 */
public class SdkUserProfile extends SdkResult {
    /**
     * status : 1
     * message : User profile retrieved
     * data : {"user":{"user_id":"1001","name":"Guest1001","username":"guest_1001","email":null,"is_playnow":1,"social_accounts":[{"provider":"google","open_id":"g-123"}]}}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * user : {"is_playnow":1,"social_accounts":[{"provider":"google","open_id":"g-123"}]}
         */

        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            /**
             * is_playnow : 1
             * social_accounts : [{"provider":"google","open_id":"g-123"}]
             */

            private int is_playnow;
            // Raw list: Gson fills it with maps, which SdkBindAccActivity reads "provider" from.
            private List<Object> social_accounts;

            public int getIs_playnow() {
                return is_playnow;
            }

            public List<Object> getSocial_accounts() {
                return social_accounts;
            }
        }
    }
}
