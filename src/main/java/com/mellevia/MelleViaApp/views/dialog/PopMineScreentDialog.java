/*
 * Shows a full-screen PopupWindow with a translucent backdrop and a vertical RecyclerView of
 * ScreeningBean rows, and highlights one row chosen by index. The constructor records the row
 * count, inflates pop_subject and calls initView, which sizes the list and builds the adapter.
 * setList then swaps in data and refreshes the adapter. Row taps go from the adapter to this
 * window's onItemClick and then on to the caller's listener, while setPosttion only stores the
 * index that later binds compare against.
 */
package com.mellevia.MelleViaApp.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.mellevia.MelleViaApp.bean.ScreeningBean;
import com.mellevia.MelleViaApp.utils.DensityUtils;
import com.mellevia.MelleViaApp.views.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选popwindow
 */

public class PopMineScreentDialog extends PopupWindow implements AdapterView.OnItemClickListener {
    /**
     * Root of the inflated pop_subject layout; initView finds its child views through it.
     */
    private View mMenuView;

    private AdapterView.OnItemClickListener onClickListener;

    private Context context;

    private RecyclerView rv_subject;

    private BaseRecyclerAdapter<ScreeningBean> adapter;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until
     * setPosttion changes it.
     */
    private int postionNumber;
    /**
     * Row count given by the caller. initView caps it at 6 to size the list, so it has to be set
     * before initView runs.
     */
    private int mItemSize = 0;


    /**
     * A null or empty list is ignored and the current rows stay. Otherwise the field is replaced
     * before the refresh, because onBindViewHolder reads names from this field by position.
     */
    public PopMineScreentDialog setList(List<ScreeningBean> list) {
        if (list != null && list.size() > 0) {
            this.list = list;
            adapter.refresh(this.list);
        }
        return this;
    }

    private List<ScreeningBean> list = new ArrayList<>();

    public PopMineScreentDialog(Activity context, AdapterView.OnItemClickListener itemsOnClick, int size) {
        super(context);
        this.context = context;
        this.onClickListener = itemsOnClick;
        // Assigned before initView because the list height is computed from it there.
        this.mItemSize = size;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // With focus and outside touches enabled, the window receives Back and can be dismissed by
        // a touch outside it.
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);//false可以超出屏幕
        // 半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }

    /**
     * Inflates nothing and builds no adapter, so setList and the list views only work on instances
     * made with the other constructor.
     */
    public PopMineScreentDialog(Context context) {
        super(context);
    }

    private void initView() {
        mMenuView.findViewById(R.id.share_pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Sets how many rows are visible without scrolling, capped at 6 and 50dp each. For
        // example, 3 items give 150dp and 10 items give 300dp, and ll_p and the RecyclerView both
        // get that same height.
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
        rv_subject.setLayoutManager(new LinearLayoutManager(context));
        // This window is passed as the adapter's item-click listener so taps reach onItemClick
        // below.
        adapter = new BaseRecyclerAdapter<ScreeningBean>(list, R.layout.item_pop_grade2, this) { //绑定数据，实体类，和layout
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, ScreeningBean model, int position) {
                // Only the selected row gets the highlight. The original text colors and
                // background are kept on first bind and restored on rows that are not selected.
                TextView tvText = (TextView) holder.findViewById(R.id.tv_text);
                // The tag on tv_text also marks the first bind, so the original colours are
                // captured once per view before any highlight can overwrite them.
                if (tvText.getTag(R.id.tv_text) == null) {
                    tvText.setTag(R.id.tv_text, tvText.getTextColors());
                    Drawable bg = holder.itemView.getBackground();
                    // A ConstantState is kept instead of the Drawable so that each restore gets a
                    // fresh drawable from newDrawable.
                    holder.itemView.setTag(R.id.tv_text, bg == null ? null : bg.getConstantState());
                }
                if (postionNumber == position) {
                    ((TextView) holder.findViewById(R.id.tv_text)).setTextColor(context.getResources().getColor(R.color.color_11a556));
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
                } else {
                    tvText.setTextColor((ColorStateList) tvText.getTag(R.id.tv_text));
                    Drawable.ConstantState bgState = (Drawable.ConstantState) holder.itemView.getTag(R.id.tv_text);
                    holder.itemView.setBackgroundDrawable(bgState == null ? null : bgState.newDrawable());
                }
                // The name comes from the window's list field by position, not from model.
                holder.text(R.id.tv_text, list.get(position).getClass_name());
                holder.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            }
        };
        rv_subject.setAdapter(adapter);
    }

    //设置选中位置
    public void setPosttion(int position) {
        // Only stores the index. Rows change colour when they are next bound, for example after
        // setList refreshes the adapter.
        postionNumber = position;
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
            // On SDK 24 and above the window is placed by hand at x 0, just below the anchor. For
            // example, an anchor at y 200 with height 48 puts the window's top at y 248.
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, location[1] + parent.getHeight());
        } else {
            super.showAsDropDown(parent);
        }
    }


}
