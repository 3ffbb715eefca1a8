/*
 * Draws each SdkCenterItem as a row with an icon, a name and a status label, reusing recycled row
 * views when the list passes one in. Only the delete-account row gets a red "careful" label.
 */
package com.example.funimpactsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpactsdk.model.SdkCenterItem;

import java.util.ArrayList;

public class SdkCenterAdapter extends ArrayAdapter<SdkCenterItem> {
    private final Context context;
    private final SdkCenterItem[] items;

    public SdkCenterAdapter(Context context, ArrayList<SdkCenterItem> items) {
        super(context, R.layout.center_view_item, items);
        this.context = context;
        // Rows are drawn from this array copied at construction, not from the list handed to
        // super, so the two should hold the same items.
        this.items = items.toArray(new SdkCenterItem[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.center_view_item, parent, false);
        }

        ImageView imageView = view.findViewById(R.id.social_icon);
        TextView textView = view.findViewById(R.id.social_name);
        TextView statusTextView = view.findViewById(R.id.social_status);
        // A recycled view may still carry the red of a delete row, so the colour is reset on every
        // bind.
        statusTextView.setTextColor(Color.BLACK);

        SdkCenterItem item = items[position];
        imageView.setImageResource(item.getIconResId());
        textView.setText(item.getName());

        // 根据项目的状态设置TextView的颜色和内容，这里可以根据需要自定义
        switch (item.getEventName()){
            case "deleteAccount":
                statusTextView.setText("careful");
                statusTextView.setTextColor(Color.RED);
                break;
            default:
                statusTextView.setText("");
                break;
        }

        return view;
    }


    static class ViewHolder {
        ImageView socialIcon;
        TextView socialName;
        TextView statusName;
    }
}
