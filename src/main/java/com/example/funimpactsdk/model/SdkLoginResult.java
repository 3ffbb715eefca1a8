package com.example.funimpactsdk.model;

/**
 * Answer of every login (guest, account, social, token refresh) and of registration.
 */
public class SdkLoginResult extends SdkResult {
    /**
     * status : 1
     * message : Login successful
     * data : {"user_id":"1001","access_token":"tk-...","name":"Guest1001","username":"guest_1001","email":null}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * user_id : 1001
         * access_token : tk-...
         * name : Guest1001
         * username : guest_1001
         * email : null
         */

        private String user_id;
        private String access_token;
        private String name;
        private String username;
        private String email;

        public String getUser_id() {
            return user_id;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
