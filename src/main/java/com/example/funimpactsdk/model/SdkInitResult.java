/*
 * A getter-only mirror of the device-registration answer. Its fields carry the JSON key names, and
 * the nested static classes mirror the nested objects data, game and each in_app_events entry.
 * Nothing in these classes assigns a field, so the values come only from whatever parses the
 * answer. An absent key leaves the Java default: null, or 0 for the int.
 */
package com.example.funimpactsdk.model;

import java.util.List;

/**
 * Answer of POST devices: the platform's id for this device and the game's platform settings.
 */
public class SdkInitResult extends SdkResult {
    /**
     * status : 1
     * message : Device registered
     * data : {"device_id":"D1","oauth_providers":["facebook","google"],"in_app_events":[{"name":"activate","token":"act001"}],"game":{"default_login_playnow":1,"eula_url":"https://example.com/eula","game_event_url":"https://example.com/activity","game_support_url":"https://example.com/support","store_url":"https://example.com/store"}}
     */

    private DataBean data;

    /**
     * This is null when the answer carried no data object.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * device_id : D1
         * oauth_providers : ["facebook","google"]
         * in_app_events : [{"name":"activate","token":"act001"}]
         * game : {"default_login_playnow":1,"eula_url":"...","game_event_url":"...","game_support_url":"...","store_url":"..."}
         */

        private String device_id;
        /**
         * The sample lists provider names such as "facebook" and "google".
         */
        private List<String> oauth_providers;
        /**
         * Each entry pairs an event name with its token; in the sample, name activate has token
         * act001.
         */
        private List<InAppEventsBean> in_app_events;
        private GameBean game;

        public String getDevice_id() {
            return device_id;
        }

        public List<String> getOauth_providers() {
            return oauth_providers;
        }

        public List<InAppEventsBean> getIn_app_events() {
            return in_app_events;
        }

        public GameBean getGame() {
            return game;
        }

        /**
         * As a static nested class, it can be created without an enclosing DataBean instance.
         */
        public static class InAppEventsBean {
            /**
             * name : activate
             * token : act001
             */

            private String name;
            private String token;

            public String getName() {
                return name;
            }

            public String getToken() {
                return token;
            }
        }

        public static class GameBean {
            /**
             * default_login_playnow : 1
             * eula_url : https://example.com/eula
             * game_event_url : https://example.com/activity
             * game_support_url : https://example.com/support
             * store_url : https://example.com/store
             */

            private int default_login_playnow;
            private String eula_url;
            private String game_event_url;
            private String game_support_url;
            private String store_url;

            /**
             * An int flag, 1 in the sample, that reads as 0 when the key is absent.
             */
            public int getDefault_login_playnow() {
                return default_login_playnow;
            }

            public String getEula_url() {
                return eula_url;
            }

            public String getGame_event_url() {
                return game_event_url;
            }

            public String getGame_support_url() {
                return game_support_url;
            }

            public String getStore_url() {
                return store_url;
            }
        }
    }
}
