/*
 * Builds a full-screen, bottom-gravity share dialog whose share, copy and cancel items all report
 * to one View.OnClickListener, which the caller tells apart by the clicked view. That listener can
 * only be supplied through the two-argument constructor and is attached once in onCreate. With the
 * one-argument constructor every item gets a null listener and a tap on it triggers nothing. A tap
 * on the root container dismisses the dialog.
 */
package com.mellevia.MelleViaApp.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;

/**
 * 选择分享的dialog：点击分享弹出选择窗口
 */
public class ChooseShareDialog extends Dialog {

    private Context context;
    private LinearLayout ll_wxCircleFriends, ll_sendWxFriend, ll_QQFriend;
    private LinearLayout ll_microblog, ll_copy;
    private TextView tv_cancelShare;
    private View view;
    private View.OnClickListener itemsOnClick;
    private int mCopyVisible = 0;

    /**
     * 弹出dialog
     *
     * @param context
     */
    public ChooseShareDialog(Context context) {
        super(context, R.style.DialogBackgroundNull);
        this.context = context;
    }

    /**
     * Stores the shared item listener before onCreate runs, because onCreate is where it is
     * attached to the item views.
     */
    public ChooseShareDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.DialogBackgroundNull);
        this.context = context;
        this.itemsOnClick = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.pop_shape, null);
        RelativeLayout ll_shapePopLayout = (RelativeLayout) view.findViewById(R.id.share_pop_layout);
        // Dismisses only on taps that land on the root container itself rather than on an item.
        ll_shapePopLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The window is pinned to the bottom and fills the screen in both directions, covering the
        // activity beneath it.
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        ll_wxCircleFriends = (LinearLayout) view.findViewById(R.id.ll_wxCircleFriends);
        ll_sendWxFriend = (LinearLayout) view.findViewById(R.id.ll_sendWxFriend);
        ll_QQFriend = (LinearLayout) view.findViewById(R.id.ll_QQFriend);
        ll_microblog = (LinearLayout) view.findViewById(R.id.ll_microblog);
        ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
        tv_cancelShare = (TextView) view.findViewById(R.id.tv_cancelShare);

        // Every item, cancel included, gets the same listener, so cancel does not close the dialog
        // unless that listener calls dismiss.
        ll_wxCircleFriends.setOnClickListener(itemsOnClick);
        ll_sendWxFriend.setOnClickListener(itemsOnClick);
        ll_QQFriend.setOnClickListener(itemsOnClick);
        ll_microblog.setOnClickListener(itemsOnClick);
        ll_copy.setOnClickListener(itemsOnClick);
        tv_cancelShare.setOnClickListener(itemsOnClick);
    }

    public void setCopyVisible(int mCopyVisible) {
        this.mCopyVisible = mCopyVisible;
    }


}
