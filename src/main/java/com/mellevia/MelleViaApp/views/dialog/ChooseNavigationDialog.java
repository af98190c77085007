/*
 * Shows a bottom-anchored, full-width dialog of navigation choices that reveals only the choice
 * views whose package-name substring appears in the list returned by NavigationUtils.hasMap, plus
 * a hint view when that list is empty. One View.OnClickListener from setOnClickListener is
 * attached to every choice view and to the cancel view, so the caller tells them apart by the
 * clicked view. onCreate reads that listener once, when the dialog is first created, so
 * setOnClickListener has to be called before the dialog is first shown.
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
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.utils.NavigationUtils;

import java.util.List;

/**
 * 选择导航的dialog
 */
public class ChooseNavigationDialog extends Dialog {

    private Context context;
    private TextView tv_gaode;
    private TextView tv_baidu;
    private TextView tv_tencent;
    private TextView tv_hint;
    private TextView tv_cancel;
    private View.OnClickListener onClickListener;
    private View view;

    /**
     * Uses the MyDialogStyle theme and keeps the context for inflating the layout and for passing
     * to hasMap in onCreate.
     */
    public ChooseNavigationDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    /**
     * Returns this so the call can be chained between the constructor and show().
     */
    public ChooseNavigationDialog setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.pop_navigation, null);
        LinearLayout ll_shapePopLayout = (LinearLayout) view.findViewById(R.id.share_pop_layout);
        // A tap on the root container itself dismisses the dialog, while taps on the choice views
        // go to their own listener.
        ll_shapePopLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        tv_gaode = (TextView) view.findViewById(R.id.tv_gaode);
        tv_baidu = (TextView) view.findViewById(R.id.tv_baidu);
        tv_tencent = (TextView) view.findViewById(R.id.tv_tencent);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_gaode.setOnClickListener(onClickListener);
        tv_baidu.setOnClickListener(onClickListener);
        tv_tencent.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);


        // Each entry turns on at most one view because of the else-if chain, and an entry that
        // matches none of the three substrings changes nothing; a list whose only entry contains
        // the second substring shows tv_baidu alone. Views are only ever made visible here, never
        // hidden.
        List<String> list = new NavigationUtils().hasMap(context);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).contains("com.autonavi.minimap")) {
                tv_gaode.setVisibility(View.VISIBLE);
            }else if (list.get(i).contains("com.baidu.BaiduMap")) {
                tv_baidu.setVisibility(View.VISIBLE);
            }else if (list.get(i).contains("com.tencent.map")) {
                tv_tencent.setVisibility(View.VISIBLE);
            }
        }
        // The hint appears only for an empty list, not for a list whose entries all fail to match.
        if (list.size() == 0){
            tv_hint.setVisibility(View.VISIBLE);
        }

    }
}
