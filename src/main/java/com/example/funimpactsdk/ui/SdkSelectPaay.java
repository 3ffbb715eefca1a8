/*
 * Lets the user pick how to pay for a product: Google Play, or a web page opened in the in-app web
 * view. product_id and feedback_url are read from the launching intent on every click. The Play
 * choice starts a purchase through the shared sdkGooglePlayUtil, sets its result listener and
 * closes this screen at once, so every later step uses only shared state in FIMPPlatformService.
 * Each outcome reaches the game through mPayCallBack: true only when the server answers status 1
 * to the purchase notification, false in all other cases.
 */
package com.example.funimpactsdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpact_base.KLog;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.config.SdkGooglePlayUtil;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.model.SdkPyResult;
import com.example.funimpactsdk.utils.FunImpactUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class SdkSelectPaay extends SdkBaseActivity {

    private ImageView close_image;
    private TextView google_pay_btn;
    private TextView office_pay_btn;

    @Override
    public int getLayoutId() {
        return R.layout.select_paay;
    }

    @Override
    public void initViews() {
        close_image = findViewById(R.id.close_image);
        google_pay_btn = findViewById(R.id.paay_google_btn);
        office_pay_btn = findViewById(R.id.paay_office_btn);
    }

    @Override
    public void initListener() {
        setOnClick(close_image);
        setOnClick(google_pay_btn);
        setOnClick(office_pay_btn);

    }

    /**
     * Both extras are read from the intent on each click; a missing extra is null.
     */
    @Override
    public void processClick(View v) {
        Intent intent = getIntent();
        String product_id = intent.getStringExtra("product_id");
        String feedback_url = intent.getStringExtra("feedback_url");

        if (v.getId() == R.id.paay_google_btn) {
            placeOrderAction(product_id);
            finish();

        } else if (v.getId() == R.id.paay_office_btn) {
            // Opens feedback_url from the shared host activity with the pybinment title, then
            // closes this screen.
            Intent webviewIntent = new Intent(FIMPPlatformService.mActivity, SdkWebviewActivity.class);
            String title = FIMPPlatformService.mActivity.getString(R.string.pybinment);
            webviewIntent.putExtra("url", feedback_url);
            webviewIntent.putExtra("title", title);
            FIMPPlatformService.mActivity.startActivity(webviewIntent);
            finish();


        } else if (v.getId() == R.id.close_image) {
            finish();
        }
    }

    /**
     * Static and built only on shared state, so its callbacks still work after this activity has
     * finished.
     */
    private static void placeOrderAction(String product_id) {
        FIMPPlatformService.sdkGooglePlayUtil.initiatePurchase(FIMPPlatformService.mActivity, product_id);

        FIMPPlatformService.sdkGooglePlayUtil.setOnPurchaseListener(new SdkGooglePlayUtil.OnPurchaseListener() {
            @Override
            public void onPurchaseSuccess(String uri, String GPA_id, String purchaseToken, HashMap<String, Object> purchaseParams, boolean isPending) {

                FIMPRequest.iosNotificationWithURL(uri, purchaseParams, new FIMPRequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        FIMPPlatformService.pyResult = gson.fromJson(json, SdkPyResult.class);
                        if (FIMPPlatformService.pyResult.getStatus() == 1) {
                            FIMPPlatformService.mPayCallBack.onSuccess(true);

                            SdkToastUtil.showToastSync(FIMPPlatformService.mActivity.getString(R.string.PybinSuccess));
                            // For a completed (not pending) purchase, the stored purchase records
                            // are searched for the first map with a key equal to GPA_id; that map
                            // is removed and the list is saved. For example, records [{X}, {Y}]
                            // with GPA_id Y save [{X}].
                            if (!isPending) {
                                ArrayList<HashMap<String, Object>> arrayList = FunImpactUtils.arrayDataFile(FIMPPlatformService.mActivity);
                                for (int i = 0; i < arrayList.size(); i++) {
                                    HashMap<String, Object> hashMap = arrayList.get(i);
                                    for (String key : hashMap.keySet()) {
                                        if (Objects.equals(key, GPA_id)) {
                                            // The method returns right after the removal, so the
                                            // loops never continue over the changed list or key
                                            // set.
                                            arrayList.remove(i);
                                            FunImpactUtils.saveArrayDataToFile(arrayList, FIMPPlatformService.mActivity);
                                            return;
                                        }
                                    }
                                }
                            }
                        } else {
                            SdkToastUtil.showToastSync(FIMPPlatformService.pyResult.getMessage());
                            FIMPPlatformService.mPayCallBack.onSuccess(false);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network failure reports false and leaves the stored records unchanged.
                        FIMPPlatformService.mPayCallBack.onSuccess(false);

                    }
                });
            }

            @Override
            public void onPurchaseCancel() {
                FIMPPlatformService.mPayCallBack.onSuccess(false);

                HashMap<String, Object> paramsGooglepayTransactions = new HashMap<>();
                paramsGooglepayTransactions.put("status", "4");
                paramsGooglepayTransactions.put("amount", "");
                paramsGooglepayTransactions.put("currency", "");
                paramsGooglepayTransactions.put("order_id", "");
                paramsGooglepayTransactions.put("purchase_token", "");

                FIMPRequest.iosNotificationWithURL("transactions/"+FIMPPlatformService.orderData.getData().getGame_order_id(), paramsGooglepayTransactions, new FIMPRequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        KLog.d("canclePay", "onSuccess: ==" + json);
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
            }

            @Override
            public void onPurchaseError(int billingResponseCode, String errorMessage) {
                FIMPPlatformService.mPayCallBack.onSuccess(false);

            }

        });
    }
}
