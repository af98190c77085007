/*
 * A bottom-anchored dialog that lets the user choose whether to pay with their balance. The
 * constructor stores the balance, the total due and the initial choice. onCreate builds the view,
 * and the confirm button reports the amount to take from the balance to the listener, then closes
 * the dialog.
 */
package com.mellevia.MelleViaApp.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;

/**
 * 选择余额弹出框
 */

public class ChooseBalanceDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context context;
    private View view;
    private String price;
    private String balanceOf;
    private String totalMoney;
    private Double money;
    /**
     * 选择余额的标志true为选择余额false为没选择
     */
    private Boolean balanceSelected;
    private TextView tv_confirmation;

    public ChooseBalanceDialog(Context context, String balanceOf, String totalMoney, boolean balanceSelected) {
        super(context, R.style.DialogBackgroundNull);
        this.context = context;
        this.balanceOf = balanceOf;
        this.totalMoney = totalMoney;
        this.balanceSelected = balanceSelected;
    }

    /**
     * Called on confirm without a null check, so it must be set before the user can confirm.
     */
    private OnConfirmClickListener confirmClickListener;


    public ChooseBalanceDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.confirmClickListener = onConfirmClickListener;
        return this;
    }

    public ChooseBalanceDialog setData(String price) {
        this.price = price;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent. A click on the outer layout dismisses the dialog, which acts
        // like a tap outside the panel.
        view = LayoutInflater.from(context).inflate(R.layout.pop_balance,null);
        ((RelativeLayout) view.findViewById(R.id.share_pop_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseBalanceDialog.this.dismiss();
            }
        });
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The window sits at the bottom and is stretched to full width, with its height following
        // the content.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);//设置控件位置
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        ((TextView)view.findViewById(R.id.tv_total)).setText("￥" + this.balanceOf);
        ImageView iv_selectedBalance = view.findViewById(R.id.iv_selectedBalance);
        // The constructor flag only sets the icon's starting state; later toggles live in the
        // icon's selected flag, which the confirm handler reads.
        if (this.balanceSelected) {
            iv_selectedBalance.setSelected(true);
        }else {
            iv_selectedBalance.setSelected(false);
        }
        iv_selectedBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_selectedBalance.setSelected(!iv_selectedBalance.isSelected());
            }
        });
        tv_confirmation = view.findViewById(R.id.tv_confirmation);
        tv_confirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the balance is chosen, the amount is the smaller of balance and total;
                // otherwise it is 0. For example, balance 50 with total 30 gives 30.0, and balance
                // 20 with total 30 gives 20.0.
                money = 0.00;
                if (iv_selectedBalance.isSelected()) {
                    // Both strings must parse as numbers, or this line throws. The comparison is
                    // made in float while the result is parsed as double, and equal values take
                    // the balance branch.
                    if(Float.parseFloat(balanceOf) > Float.parseFloat(totalMoney)){
                        money = Double.parseDouble(totalMoney);
                    }else{
                        money = Double.parseDouble(balanceOf);
                    }
                }
                confirmClickListener.onClick(money);
                dismiss();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    public interface OnConfirmClickListener {
        void onClick(Double money);
    }


}
