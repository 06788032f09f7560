/*
 * Adapts a caller-owned list of Account to rows, each with a name and a delete control. The
 * adapter keeps the caller's list reference, so Callback.delete must remove the entry from that
 * same list for notifyDataSetChanged and getCount to see it. Once the list is empty,
 * Callback.empty is called. Row views are reused through convertView.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.utils.util.ResourceMan;

import java.util.List;

/**
 * 已保存账号下拉列表的每一行：账号名 + 删除按钮
 */
public class AccountListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Not copied: getCount reads the caller's list on every call, and a null list counts as zero
     * rows.
     */
    private List<Account> mAccounts;
    private Callback mCallback;

    public AccountListAdapter(Context context, List<Account> accounts, Callback callback) {
        mContext = context;
        mAccounts = accounts;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mAccounts == null ? 0 : mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceMan.getLayoutId(mContext, "sq_h5_sdk_account_list_item"), parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(ResourceMan.getResourceId(mContext, "tv_item_account"));
        View btnDelete = convertView.findViewById(ResourceMan.getResourceId(mContext, "tv_item_delete"));
        tvName.setText(mAccounts.get(position).getName());
        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so the captured position is always the current one.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除由回调方处理（从列表和本地存储中移除），这里只刷新列表
                mCallback.delete(position);
                notifyDataSetChanged();
                // 账号全部删除后，清空输入框
                if (getCount() == 0) {
                    mCallback.empty();
                }
            }
        });
        return convertView;
    }

    public interface Callback {
        void delete(int position);

        void empty();
    }
}
