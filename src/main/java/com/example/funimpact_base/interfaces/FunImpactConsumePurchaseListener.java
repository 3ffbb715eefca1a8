package com.example.funimpact_base.interfaces;

import com.example.funimpact_base.config.FunImpactOrderEntity;

/**
 * Hears a payment component's consumed purchases and cancelled payments.
 */
public interface FunImpactConsumePurchaseListener {
    void onConsumePurchase(FunImpactOrderEntity entity);

    void onCancelPay();
}
