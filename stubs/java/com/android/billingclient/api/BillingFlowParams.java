/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.BillingFlowParams). Here it
 * carries the product to buy and the obfuscated account id that the purchase will remember.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final String obfuscatedAccountId;
    final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(String obfuscatedAccountId,
                              List<ProductDetailsParams> productDetailsParamsList) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String obfuscatedAccountId;
        private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        private Builder() {
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.productDetailsParamsList = new ArrayList<>(list);
            return this;
        }

        /**
         * Checks nothing here; the real builder throws when no product details were given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(obfuscatedAccountId, productDetailsParamsList);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
