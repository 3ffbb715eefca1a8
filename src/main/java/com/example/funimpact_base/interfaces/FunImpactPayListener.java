package com.example.funimpact_base.interfaces;

/**
 * Hears whether a payment component's payment went through.
 */
public interface FunImpactPayListener {
    void onPayResult(boolean success);
}
