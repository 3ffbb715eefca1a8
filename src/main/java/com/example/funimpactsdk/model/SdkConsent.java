/*
 * Data holder for an ad-consent response, made of a numeric status, a message and a nested data
 * object that carries the EEA flag and a consent-detail block. Field names copy the JSON keys in
 * the sample, underscores included, so a name-based JSON mapper can fill them directly. Fields
 * whose sample value is null are typed as Object and hold whatever the mapper produced for that
 * key.
 */
package com.example.funimpactsdk.model;

public class SdkConsent {
    /**
     * status : 1
     * message : Manage Ad Consent retrieved successfully
     * data : {"id":null,"is_eea":true,"consent_given":null,"consent_detail":{"eea":null,"ad_personalization":null,"ad_user_data":null,"npa":null},"consent_version":null,"created_at":null}
     */

    private int status;
    private String message;
    private DataBean data;

    /**
     * status stays 0 when the key is absent, because an int field cannot be null; the sample's
     * success value is 1.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * id : null
         * is_eea : true
         * consent_given : null
         * consent_detail : {"eea":null,"ad_personalization":null,"ad_user_data":null,"npa":null}
         * consent_version : null
         * created_at : null
         */

        private Object id;
        /**
         * A primitive boolean, so a missing key leaves it false rather than null; isIs_eea is its
         * getter.
         */
        private boolean is_eea;
        /**
         * Typed as Object because the sample shows only null here, so callers must check the
         * runtime type before using the value.
         */
        private Object consent_given;
        private ConsentDetailBean consent_detail;
        private Object consent_version;
        private Object created_at;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public boolean isIs_eea() {
            return is_eea;
        }

        public void setIs_eea(boolean is_eea) {
            this.is_eea = is_eea;
        }

        public Object getConsent_given() {
            return consent_given;
        }

        public void setConsent_given(Object consent_given) {
            this.consent_given = consent_given;
        }

        public ConsentDetailBean getConsent_detail() {
            return consent_detail;
        }

        public void setConsent_detail(ConsentDetailBean consent_detail) {
            this.consent_detail = consent_detail;
        }

        public Object getConsent_version() {
            return consent_version;
        }

        public void setConsent_version(Object consent_version) {
            this.consent_version = consent_version;
        }

        public Object getCreated_at() {
            return created_at;
        }

        public void setCreated_at(Object created_at) {
            this.created_at = created_at;
        }

        /**
         * Per-purpose consent values. All four are Object-typed and null in the sample, so null
         * has to be handled as a normal unset state.
         */
        public static class ConsentDetailBean {
            /**
             * eea : null
             * ad_personalization : null
             * ad_user_data : null
             * npa : null
             */

            private Object eea;
            private Object ad_personalization;
            private Object ad_user_data;
            private Object npa;

            public Object getEea() {
                return eea;
            }

            public void setEea(Object eea) {
                this.eea = eea;
            }

            public Object getAd_personalization() {
                return ad_personalization;
            }

            public void setAd_personalization(Object ad_personalization) {
                this.ad_personalization = ad_personalization;
            }

            public Object getAd_user_data() {
                return ad_user_data;
            }

            public void setAd_user_data(Object ad_user_data) {
                this.ad_user_data = ad_user_data;
            }

            public Object getNpa() {
                return npa;
            }

            public void setNpa(Object npa) {
                this.npa = npa;
            }
        }
    }
}
