/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.sdk.AppLovinSdkInitializationConfiguration).
 * Here it only carries the SDK key and mediation provider from the builder to
 * AppLovinSdk.initialize.
 */
package com.applovin.sdk;

public class AppLovinSdkInitializationConfiguration {
    private final String sdkKey;
    private final String mediationProvider;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        this.sdkKey = builder.sdkKey;
        this.mediationProvider = builder.mediationProvider;
    }

    /**
     * This stub's builder takes only the SDK key, while the AppLovin builder also takes a Context.
     */
    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    String getSdkKey() {
        return sdkKey;
    }

    String getMediationProvider() {
        return mediationProvider;
    }

    public static class Builder {
        private final String sdkKey;
        private String mediationProvider;

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
