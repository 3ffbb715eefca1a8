/*
 * A confirmation dialog built from the delete_account_dialog layout. It shows the given message
 * and reports which of two tappable layouts the user chose through a Dialoglistener. The window
 * uses the system light background and no title bar. Views are looked up by name through
 * SdkResoureUtil, so the layout must define deleteaccount_cancel, deleteaccount_confirm and
 * deleteaccount_text.
 */
package com.example.funimpactsdk.config;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.funimpactsdk.callback.Dialoglistener;

public class SdkDialogUtils extends Dialog {
    private Context context;
    private String tipsString;
    private Dialoglistener deleteaccountlistener;
    private TextView accounttext;
    private RelativeLayout cancel;
    private RelativeLayout confirm;

    public SdkDialogUtils(Context context, String tipsString, Dialoglistener deleteaccountlistener) {
        super(context);
        this.context = context;
        this.tipsString=tipsString;
        this.deleteaccountlistener=deleteaccountlistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(android.R.color.background_light);
        // Must come before setContentView, which would otherwise make Android throw.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(SdkResoureUtil.getComponentsLayoutId(context,"delete_account_dialog"), null));
        initview();
   }

    private void initview() {
        cancel = findViewById(SdkResoureUtil.getId(context,"deleteaccount_cancel"));
        confirm = findViewById(SdkResoureUtil.getId(context,"deleteaccount_confirm"));
        accounttext = findViewById(SdkResoureUtil.getId(context,"deleteaccount_text"));
        accounttext.setText(tipsString);
        // Each tap dismisses the dialog before calling the listener. If the dialog is closed any
        // other way, for example with back, neither listener method is called.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                deleteaccountlistener.cancelBtnClick();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                deleteaccountlistener.sureBtnClick();
            }
        });
    }
}
