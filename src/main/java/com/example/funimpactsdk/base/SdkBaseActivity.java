package com.example.funimpactsdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.funimpact_base.utils.FunImpactAppManager;

/**
 * Base of the SDK's screens: sets the layout, then runs initViews and initListener; views passed
 * to setOnClick send their clicks to processClick. Open screens are kept in FunImpactAppManager.
 */
public abstract class SdkBaseActivity extends Activity implements View.OnClickListener {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void processClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunImpactAppManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        initViews();
        initListener();
    }

    public void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    @Override
    protected void onDestroy() {
        FunImpactAppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
