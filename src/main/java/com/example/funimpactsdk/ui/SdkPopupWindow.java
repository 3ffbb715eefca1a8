/*
 * A generic PopupWindow that lists saved accounts. Each row shows the account text and a delete
 * area. The constructor keeps the caller's list and listeners and builds a focusable, wrap-content
 * popup whose layout and ids are found by name through SdkResoureUtil. Taps on a row go straight
 * to the caller's item listener. Tapping delete opens a confirmation dialog, and a confirm
 * refreshes the adapter and hands the row position and the whole list to the
 * RemoveUserinfoListner. The popup itself removes nothing from the list. Although the type
 * parameter is T, rows cast each element to SdkAccountInfo, so the list must hold that type.
 */
package com.example.funimpactsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.funimpact.R;
import com.example.funimpactsdk.callback.Dialoglistener;
import com.example.funimpactsdk.callback.RemoveUserinfoListner;
import com.example.funimpactsdk.config.SdkDialogUtils;
import com.example.funimpactsdk.config.SdkResoureUtil;
import com.example.funimpactsdk.model.SdkAccountInfo;

import java.util.List;

//账号选择弹窗
public class SdkPopupWindow<T> extends PopupWindow {
    private ListView mListview;
    private MyAdapter mAdapter;
    private LayoutInflater inflater;
    private List<T> listArr;
    private Context mContext;
    private RemoveUserinfoListner removeUserinfoListner;


    /**
     * The list is stored as given, not copied, so the rows reflect its contents whenever the
     * adapter redraws.
     */
    public SdkPopupWindow(Context mContext, List<T> listArr,AdapterView.OnItemClickListener itemClickListener,RemoveUserinfoListner removeinfo) {
        super(mContext);
        this.mContext = mContext;
        this.listArr = listArr;
        this.removeUserinfoListner=removeinfo;
        inflater=LayoutInflater.from(mContext);
        init(itemClickListener);
    }
    //初始化
    private void init(AdapterView.OnItemClickListener itemClickListener) {

        // The layout and view ids are resolved by name at runtime, while the border drawable uses
        // a compiled R constant.
        View view = inflater.inflate(SdkResoureUtil.getComponentsLayoutId(mContext,"select_accountdialog"), null);
        this.setContentView(view);//把自定义View当作PopupWindow的内容填充
        setFocusable(true);//相当于Dialog的setCanceledOnTouchOutside()设置可以取消
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明背景
        mListview = view.findViewById(SdkResoureUtil.getId(mContext,"select_listview"));
        // 设置Drawable作为背景
        Drawable backgroundDrawable = ContextCompat.getDrawable(mContext, R.drawable.listview_border);
        mListview.setBackground(backgroundDrawable);
        // 设置自定义的选择器样式
        mListview.setSelector(android.R.color.transparent);
        mAdapter = new MyAdapter();
        // With a null list no adapter is attached, so getCount never calls size() on null and the
        // popup stays empty.
        if(listArr!=null){//数据不为空，就设置adapter
            mListview.setAdapter(mAdapter);
        }
        //给ListView设置item点击监听事件
        mListview.setOnItemClickListener(itemClickListener);
    }
    /**
     * Positions map directly to list indices, and each row id is simply its position.
     */
    private class MyAdapter extends BaseAdapter {

        public class ViewHodler {
            TextView accountText;
            RelativeLayout deleterl;
        }
        @Override
        public int getCount() {
            return listArr.size();
        }
        @Override
        public Object getItem(int position) {
            return listArr.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler holder = null;
            // This cast is what requires every element to be an SdkAccountInfo.
            SdkAccountInfo accountInfo = (SdkAccountInfo) listArr.get(position);
            // Only a fresh row inflates views and stores a holder in its tag. A recycled row
            // reuses its tag, which saves the lookups.
            if (convertView == null) {
                holder = new ViewHodler();
                convertView = LayoutInflater.from(mContext).inflate( SdkResoureUtil.getComponentsLayoutId(mContext, "select_account_item"),parent,false);
                holder.accountText = convertView.findViewById(SdkResoureUtil.getId(mContext, "account_textview"));
                holder.deleterl=convertView.findViewById(SdkResoureUtil.getId(mContext, "delete_account_rl"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            holder.accountText.setText(accountInfo.getAccount());
            // The click handler is set again on every bind, so the captured position always
            // belongs to the row currently shown, even after recycling.
            holder.deleterl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new  SdkDialogUtils(mContext,"", new Dialoglistener() {
                        @Override
                        public void sureBtnClick() {
                            // The adapter is notified first, and then the listener gets the
                            // position and the list cast to List<SdkAccountInfo>. Cancel does
                            // nothing.
                            notifyDataSetChanged();
                            removeUserinfoListner.removeUserInfoSuccess(position,(List<SdkAccountInfo>) listArr );
                        }
                        @Override
                        public void cancelBtnClick() {
                        }
                    }).show();
                }
            });

            return convertView;
        }
    }
}
