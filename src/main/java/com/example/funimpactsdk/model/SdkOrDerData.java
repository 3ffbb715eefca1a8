package com.example.funimpactsdk.model;

/**
 * Answer of POST transactions: the order the platform created and how it is to be paid.
 */
public class SdkOrDerData extends SdkResult {
    /**
     * status : 1
     * message : Order created
     * data : {"game_order_id":"ORDER1","feedback_url":"","feedback_type":1}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * game_order_id : ORDER1
         * feedback_url :
         * feedback_type : 1
         */

        private String game_order_id;
        private String feedback_url;
        private int feedback_type;

        public String getGame_order_id() {
            return game_order_id;
        }

        public String getFeedback_url() {
            return feedback_url;
        }

        public int getFeedback_type() {
            return feedback_type;
        }
    }
}
