/*
 * Shows a centred, full-screen Dialog that the user cannot cancel, with a version string, three
 * message lines and update and cancel buttons. Callers chain setVersionNum and setMessage before
 * show, because onCreate reads both once while building the views. Both buttons share the single
 * click listener passed to the constructor.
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
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;

import java.util.List;

/**
 * Version 版本升级自定义弹窗
 */
public class VersionUpgradeDialog extends Dialog {
    private Context context;
    private View.OnClickListener itemsOnClick;
    private TextView tv_cancel, tv_update;
    private View view;
    private TextView tv_versionNum;           //新版本号
    private TextView tv_message1;             //修改内容第一行
    private TextView tv_message2;             //修改内容第二行
    private TextView tv_message3;             //修改内容第三行
    private String versionNum;
    private List<String> list;


    public VersionUpgradeDialog(Context context) {
        // Leaves itemsOnClick null, so neither button gets a listener.
        super(context, R.style.DialogBackgroundNull);
        this.context = context;
    }

    public VersionUpgradeDialog(Context context, View.OnClickListener itemsOnClick) {
        super(context, R.style.DialogBackgroundNull);
        this.context = context;
        this.itemsOnClick = itemsOnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.pop_version_upgrade, null);
        setContentView(view);
        // Back and outside touches cannot close the dialog, so dismissal is left to code run from
        // the buttons or the caller.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Together with the centred gravity, the window fills the screen in both directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        tv_versionNum = (TextView) view.findViewById(R.id.tv_versionNum);
        tv_update = (TextView) view.findViewById(R.id.tv_update);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_message1 = (TextView) view.findViewById(R.id.tv_message1);
        tv_message2 = (TextView) view.findViewById(R.id.tv_message2);
        tv_message3 = (TextView) view.findViewById(R.id.tv_message3);
        // Values are read once here when the dialog is first created, so calling the setters
        // afterwards does not change the shown text.
        tv_versionNum.setText(versionNum);
        // setMessage must have supplied at least three entries before the first show, or these get
        // calls throw.
        tv_message1.setText(list.get(0));
        tv_message2.setText(list.get(1));
        tv_message3.setText(list.get(2));

        // Both buttons share one listener, which receives the clicked view.
        tv_update.setOnClickListener(itemsOnClick);
        tv_cancel.setOnClickListener(itemsOnClick);
    }

    /**
     * 版本号
     *
     * @param versionNUm
     */
    public VersionUpgradeDialog setVersionNum(String versionNUm) {
        // Only stored here; the value reaches the view in onCreate.
        this.versionNum = versionNUm;
        return this;
    }

    /**
     * 版本修改内容
     *
     * @param list
     */
    public VersionUpgradeDialog setMessage(List<String> list) {
        // Keeps the caller's list; only the first three entries are shown.
        this.list = list;
        return this;
    }
}
