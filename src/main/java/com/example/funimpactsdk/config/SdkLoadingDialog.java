/*
 * Builds a loading dialog. The Builder inflates the dialog_loading layout, puts the message into
 * its text view or hides that view, and wraps the layout in a dialog themed with MyDialogStyle.
 * Setters return the Builder, so calls chain before create.
 */
package com.example.funimpactsdk.config;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.funimpact.R;

public class SdkLoadingDialog extends Dialog {

    public SdkLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

   public static class Builder {
        private Context context;
        private String message;
        /**
         * Defaults to true, so the message, even a null one, is set unless setShowMessage(false)
         * is called.
         */
        private boolean isShowMessage = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        public SdkLoadingDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_loading, null);
            SdkLoadingDialog dialog = new SdkLoadingDialog(context, R.style.MyDialogStyle);
            TextView textView= view.findViewById(R.id.tipTextView);
            if (isShowMessage){
                textView.setText(message);
            }else {
                textView.setVisibility(View.GONE);
            }
            dialog.setContentView(view);
            return dialog;
        }
    }
}
