/*
 * A consent dialog that inflates the dialog_consent layout, shows the given title and text, and
 * forwards the two button taps to a Dialoglistener. Views are looked up by name through
 * SdkResoureUtil at runtime, so the layout must contain tvIcon, tvTitle, tvContent, btnDeny and
 * btnConsent. The window gets a white rounded background and no title bar, and outside touches do
 * not close it. Each button dismisses the dialog before calling the listener.
 */
package com.example.funimpactsdk.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.funimpact_base.config.SdkTools;
import com.example.funimpactsdk.callback.Dialoglistener;

import java.util.Objects;

public class SdkDialogConsentUtils extends Dialog {
    private Context context;
    private String titleString;
    private String tipsString;
    private Dialoglistener backlistener;
    private TextView contentText,titleText;
    private Button cancel;
    private Button confirm;

    /**
     * Only stores its arguments; the views are built later, in onCreate.
     */
    public SdkDialogConsentUtils(Context context,String titleString,String tipsString, Dialoglistener backlistener) {
        super(context);
        this.context = context;
        this.titleString=titleString;
        this.tipsString=tipsString;
        this.backlistener=backlistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The eight values are x/y radius pairs for the four corners, so every corner is rounded
        // by 16 px. Passing no inner rect gives a solid shape.
        float[] cornerRadii = new float[]{16, 16, 16, 16, 16, 16, 16, 16};
        RoundRectShape roundRectShape = new RoundRectShape(cornerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        // requireNonNull makes a missing window fail here with a clear exception rather than
        // later.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(shapeDrawable);
        // requestFeature must run before setContentView, or Android throws; hence this order.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(SdkResoureUtil.getComponentsLayoutId(context,"dialog_consent"), null));
        setCanceledOnTouchOutside(false);//点击外部不可消失
        initview();
    }

    private void initview() {
        Drawable appIcon = SdkTools.getAppIcon(context);
        ImageView imageView = findViewById(SdkResoureUtil.getId(context,"tvIcon"));

        if (appIcon != null) {
            // 使用获取到的图标替换默认图标
            imageView.setImageDrawable(appIcon);
        }
        // When the resource ID is also non-zero, it is applied after the drawable and wins. If
        // neither is found, the layout's default image stays.
        int appIconResId = SdkTools.getAppIconResId(context);

        if (appIconResId != 0) {
            // 使用获取到的图标资源ID设置图标
            imageView.setImageResource(appIconResId);
        }

        cancel = findViewById(SdkResoureUtil.getId(context,"btnDeny"));
        confirm = findViewById(SdkResoureUtil.getId(context,"btnConsent"));

        // One drawable object is the background of both buttons: a blue rectangle with 70 px
        // corner radius.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(70.0f);
        drawable.setColor(Color.parseColor("#2196F3"));
        cancel.setBackground(drawable);
        confirm.setBackground(drawable);

        contentText = findViewById(SdkResoureUtil.getId(context,"tvContent"));
        contentText.setText(tipsString);
        titleText = findViewById(SdkResoureUtil.getId(context,"tvTitle"));
        titleText.setText(titleString);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener runs; the
                // confirm button below follows the same order.
                dismiss();
                backlistener.cancelBtnClick();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                backlistener.sureBtnClick();
            }
        });
    }
}
