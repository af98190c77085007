/*
 * A four-tab bottom bar (home, service, message, mine) with a badge for unread messages.
 * Construction inflates the layout into this view and marks home as selected. Tapping a tab clears
 * the selected state of every icon and label, selects that tab's pair, and forwards the tapped
 * container to the listener given through setOnClick. setHomeSelect replays a home tap, and
 * setUnreadMessages shows or hides the badge.
 */
package com.mellevia.MelleViaApp.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;

public class BottomMenuView extends LinearLayout {

    /**
     * Receives every tab tap. It is called without a null check, so it must be set before any tab
     * is clicked, including through setHomeSelect.
     */
    private OnClickListener onClickListener;
    LinearLayout    ll_home;
    LinearLayout    ll_service;
    RelativeLayout  ll_message;
    LinearLayout    ll_mine;
    ImageView       iv_home;
    ImageView       iv_service;
    ImageView       iv_message;
    ImageView       iv_mine;
    TextView        tv_home;
    TextView        tv_service;
    TextView        tv_message;
    TextView        tv_mine;
    TextView        tv_MessageNumber;

    /**
     * All three constructors run initView, so views inflated from XML and views created in code
     * get the same children and starting state.
     */
    public BottomMenuView(Context context) {
        super(context);
        initView(context);
    }

    public BottomMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot set to true, the layout becomes this view's child and inflate returns
        // this view, so the lookups below search this view's tree.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_menu, this, true);

        ll_home     =(LinearLayout)view.findViewById(R.id.ll_home);
        ll_service  =(LinearLayout)view.findViewById(R.id.ll_service);
        ll_message  =(RelativeLayout)view.findViewById(R.id.ll_message);
        ll_mine     =(LinearLayout)view.findViewById(R.id.ll_mine);
        iv_home     =(ImageView)view.findViewById(R.id.iv_home);
        iv_service  =(ImageView)view.findViewById(R.id.iv_service);
        iv_message  =(ImageView)view.findViewById(R.id.iv_message);
        iv_mine     =(ImageView)view.findViewById(R.id.iv_mine);
        tv_home     =(TextView)view.findViewById(R.id.tv_home);
        tv_service  =(TextView)view.findViewById(R.id.tv_service);
        tv_message  =(TextView)view.findViewById(R.id.tv_message);
        tv_mine     =(TextView)view.findViewById(R.id.tv_mine);
        tv_MessageNumber= view.findViewById(R.id.tv_MessageNumber);
        //设置默认选择的图片
        iv_home.setSelected(true);
        //设置默认选中的文字
        tv_home.setSelected(true);

        //标签的点击事件的处理
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏所有的图片
                hideImageView();
                //显示选择的图片
                iv_home.setSelected(true);
                //显示选择的选择器的文字
                tv_home.setSelected(true);

                // The listener receives the tapped container, so callers can tell the tabs apart
                // by its id, for example R.id.ll_home.
                onClickListener.onClick(v);
            }
        });

        ll_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏所有的图片
                hideImageView();
                iv_service.setSelected(true);
                //显示选择的选择器的文字
                tv_service.setSelected(true);
                onClickListener.onClick(v);
            }
        });

        ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏所有的图片
                hideImageView();
                iv_message.setSelected(true);
                //显示选择的选择器的文字
                tv_message.setSelected(true);
                onClickListener.onClick(v);
            }
        });

        ll_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏所有的图片
                hideImageView();
                //显示选择的选择器的文字
                tv_mine.setSelected(true);
                iv_mine.setSelected(true);
                onClickListener.onClick(v);
            }
        });
    }

    //对外提供一个点击事件的监听
    public BottomMenuView setOnClick(OnClickListener onClickListener) {
        // Returns this so the call can be chained.
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * 设置默认选择
     */
    public void setHomeSelect(){
        // performClick runs the home handler set in initView, so unlike the initial selection,
        // this call also notifies the listener.
        ll_home.performClick();
    }

    /**
     * 隐藏所有的图片
     */
    private void hideImageView() {
        // Clears all eight icon and label flags, so that after each tap only the tapped tab shows
        // as selected.
        iv_home.setSelected(false);
        tv_home.setSelected(false);
        iv_service.setSelected(false);
        tv_service.setSelected(false);
        iv_message.setSelected(false);
        tv_message.setSelected(false);
        tv_mine.setSelected(false);
        iv_mine.setSelected(false);
    }

    public void setUnreadMessages(String str) {
        // Null, empty or exactly "0" hides the badge; any other text, such as "00" or "12", is
        // shown as given.
        if (TextUtils.isEmpty(str) || str.equals("0")) {
            tv_MessageNumber.setVisibility(View.GONE);
        }else {
            tv_MessageNumber.setVisibility(View.VISIBLE);
            tv_MessageNumber.setText(str);
        }
    }
}
