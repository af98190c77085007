/*
 * Shows a full-screen PopupWindow with a translucent backdrop and a vertical RecyclerView of
 * RespSeason names, and colours each row by its model's checked flag. The constructor stores the
 * row count and listener, inflates pop_subject and calls initView to size the list and create the
 * adapter. setList later replaces the data and refreshes. Taps flow from the adapter to
 * onItemClick and then to the caller's listener.
 */
package com.mellevia.MelleViaApp.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter;
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder;
import com.mellevia.MelleViaApp.bean.RespSeason;
import com.mellevia.MelleViaApp.utils.DensityUtils;
import com.mellevia.MelleViaApp.views.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 季节
 */

public class PopSeasonDialog extends PopupWindow implements AdapterView.OnItemClickListener {
    private View mMenuView;

    private AdapterView.OnItemClickListener onClickListener;

    private Context context;

    private RecyclerView rv_subject;

    private BaseRecyclerAdapter<RespSeason> adapter;

    /**
     * Shared with the adapter's bind step, which reads season names from here by position; setList
     * replaces it.
     */
    private List<RespSeason> list = new ArrayList<>();

    /**
     * Row count from the caller; initView turns it into the list height.
     */
    private int mItemSize = 0;

    /**
     * Null or empty input leaves the current rows untouched. Otherwise the field is reassigned
     * first, so the bind step and the adapter use the same list.
     */
    public PopSeasonDialog setList(List<RespSeason> list) {
        if (list != null && list.size() > 0) {
            this.list = list;
            adapter.refresh(this.list);
        }
        return this;
    }

    public PopSeasonDialog(Activity context, int size, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        this.context = context;
        this.onClickListener = onItemClickListener;
        // Set before initView, which reads it to compute the list height.
        this.mItemSize = size;

        LayoutInflater inflater = LayoutInflater.from(context);
        mMenuView = inflater.inflate(R.layout.pop_subject, null);
        initView();
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // With focus and outside touches enabled, Back and a touch outside the window can dismiss
        // it.
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);//false可以超出屏幕
        // 半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));

    }

    /**
     * Creates only the bare PopupWindow; no content view, adapter or listener is set up here.
     */
    public PopSeasonDialog(Context context) {
        super(context);
    }

    private void initView() {
        mMenuView.findViewById(R.id.share_pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rv_subject = (RecyclerView) mMenuView.findViewById(R.id.rv_subject);

        // Visible rows are capped at 6, each 50dp high. For example, 4 seasons give 200dp, and 8
        // give 300dp with the rest reached by scrolling.
        int size = 0;
        if (mItemSize <= 6) {
            size = mItemSize;
        } else {
            size = 6;
        }
        LinearLayout ll = (LinearLayout) mMenuView.findViewById(R.id.ll_p);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(50) * size);
        ll.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size * DensityUtils.dp2px(50));
        rv_subject.setLayoutParams(params);
        RecyclerItemDecoration itemDecoration = new RecyclerItemDecoration(context, LinearLayout.VERTICAL, R.color.color_f3f3f3);
        rv_subject.addItemDecoration(itemDecoration);
        rv_subject.setLayoutManager(new LinearLayoutManager(context));
        // This window is the adapter's item-click listener, which routes taps through onItemClick.
        adapter = new BaseRecyclerAdapter<RespSeason>(list, R.layout.item_pop_grade2, this) { //绑定数据，实体类，和layout
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, RespSeason model, int position) {
                TextView textView = (TextView) holder.findViewById(R.id.tv_text);
                // Selection lives on each RespSeason, so the caller sets the checked flags and
                // refreshes to change colours. Every bind sets one of the two colours, so a
                // recycled row never keeps a stale one.
                if (model.getChecked()) {
                    textView.setTextColor(context.getResources().getColor(R.color.color_11a665));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.color_333333));
                }
                textView.setText(list.get(position).getSt_name());
                holder.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            }
        };
        rv_subject.setAdapter(adapter);

    }

    //监听弹出框的点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relays each tap unchanged to the listener given to the constructor.
        onClickListener.onItemClick(parent, view, position, id);
    }

    @Override
    public void showAsDropDown(View parent) {
        //适配Android 7.0 popupwindow弹框会覆盖第二个参数的布局 ，设置位置为底部
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            parent.getLocationInWindow(location);
            // On SDK 24 and above the window is placed at x 0, just below the anchor. For example,
            // an anchor at window y 300 with height 40 puts the top at y 340.
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, location[1] + parent.getHeight());
        } else {
            super.showAsDropDown(parent);
        }
    }

}
