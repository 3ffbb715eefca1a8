/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.ProductDetails). Here it is one
 * entry of the store catalogue file billing-catalogue.json (read with gson, so the field names are
 * the file's keys): an in-app product has a one-time offer, a subscription has offers with pricing
 * phases.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Keeps only id, type and offer prices, filled by gson from the catalogue; the real class also has
 * title, name, description and more offer details.
 */
public final class ProductDetails {
    private String productId;
    private String productType;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private List<SubscriptionOfferDetails> subscriptionOfferDetails;

    private ProductDetails() {
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", productType=" + productType + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private String formattedPrice;
        private long priceAmountMicros;
        private String priceCurrencyCode;

        private OneTimePurchaseOfferDetails() {
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {
        private PricingPhases pricingPhases;

        private SubscriptionOfferDetails() {
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private List<PricingPhase> pricingPhaseList;

        private PricingPhases() {
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private String formattedPrice;

        private PricingPhase() {
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
