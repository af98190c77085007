/*
 * Shows a full-screen PopupWindow with a translucent backdrop and a vertical RecyclerView of
 * RespSubject names, and colours each row from its model's checked flag. The constructor stores
 * the listener and row count, inflates pop_subject and runs initView, which sizes the list and
 * builds the adapter. setList then replaces the rows. Taps travel from the adapter to onItemClick
 * and then to the caller's listener.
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
import com.mellevia.MelleViaApp.bean.RespSubject;
import com.mellevia.MelleViaApp.utils.DensityUtils;
import com.mellevia.MelleViaApp.views.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 学科popwindow
 */

public class PopSubjectDialog extends PopupWindow implements AdapterView.OnItemClickListener {
    private View mMenuView;

    private AdapterView.OnItemClickListener onClickListener;

    private Context context;

    private RecyclerView rv_subject;

    private BaseRecyclerAdapter<RespSubject> adapter;

    /**
     * Read by position in the bind step and replaced by setList.
     */
    private List<RespSubject> list = new ArrayList<>();
    /**
     * Row count from the caller; initView caps it at 6 to compute the list height.
     */
    private int mItemSize = 0;

    public PopSubjectDialog setList(List<RespSubject> list) {

        // Null or empty input keeps the current rows. Otherwise the field is set first so that
        // binds read the same list the adapter was refreshed with.
        if (list != null && list.size() > 0) {

            this.list = list;
            adapter.refresh(this.list);
        }
        return this;
    }

    public PopSubjectDialog(Activity context, AdapterView.OnItemClickListener itemsOnClick, int size) {
        super(context);
        this.context = context;
        this.onClickListener = itemsOnClick;
        // Must be set before initView, which computes the list height from it.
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
        // Focus plus outside touches let Back or a touch outside the window dismiss it.
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);//false可以超出屏幕
        // 半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));

    }

    /**
     * Builds only the bare PopupWindow, with no content view or adapter, so setList needs the
     * other constructor.
     */
    public PopSubjectDialog(Context context) {
        super(context);
    }

    private void initView() {
        mMenuView.findViewById(R.id.share_pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Visible rows are capped at 6 at 50dp each. For example, 5 subjects give 250dp and 12
        // give 300dp with scrolling.
        int size = 0;
        if (mItemSize <= 6) {
            size = mItemSize;
        } else {
            size = 6;
        }
        LinearLayout ll = (LinearLayout) mMenuView.findViewById(R.id.ll_p);
        rv_subject = (RecyclerView) mMenuView.findViewById(R.id.rv_subject);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(50) * size);
        ll.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size * DensityUtils.dp2px(50));
        rv_subject.setLayoutParams(params);
        RecyclerItemDecoration itemDecoration = new RecyclerItemDecoration(context, LinearLayout.VERTICAL, R.color.color_f3f3f3);
        rv_subject.addItemDecoration(itemDecoration);
        rv_subject.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Passing this window as the listener routes row taps through onItemClick.
        adapter = new BaseRecyclerAdapter<RespSubject>(list, R.layout.item_pop_grade2, this) { //绑定数据，实体类，和layout
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, RespSubject model, int position) {
                TextView textView = (TextView) holder.findViewById(R.id.tv_text);
                // Each bind sets a colour for both states, so recycled rows follow the model's
                // checked flag and not an earlier row's.
                if (model.getChecked()) {
                    textView.setTextColor(context.getResources().getColor(R.color.color_11a665));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.color_333333));
                }
                textView.setText(list.get(position).getSubject_name());
                holder.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            }
        };
        // Rows appear without the adapter's open animation.
        adapter.setOpenAnimationEnable(false);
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
            // On SDK 24 and above the window's top is set to the anchor's window y plus its
            // height. For example, y 150 and height 50 place it at 200.
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, location[1] + parent.getHeight());
        } else {
            super.showAsDropDown(parent);
        }
    }
}
