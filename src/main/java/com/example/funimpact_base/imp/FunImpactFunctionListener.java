package com.example.funimpact_base.imp;

import android.app.Activity;
import android.app.Application;

import com.example.funimpact_base.interfaces.FunImpactConsumePurchaseListener;
import com.example.funimpact_base.interfaces.FunImpactPayListener;

import java.util.HashMap;

/**
 * A payment component that the integrating app hands in by the application meta-data
 * "fun_impact_Function_manager" (a class name with a no-argument constructor).
 */
public interface FunImpactFunctionListener {
    void init(Application application);

    void setConsumePurchaseSuccessListener(FunImpactConsumePurchaseListener listener);

    void pay(Activity activity, HashMap<String, String> payData, String sdkOrderId, FunImpactPayListener listener);
}
