/*
 * Shows a dialog at the bottom of a full-size window that lists a teacher's items in a
 * RecyclerView, each row with a toggle image, and reports the checked items on confirm. Callers
 * chain setList, setCartId and setOnConfirmClickListener before the dialog is shown, because
 * onCreate reads the list and the confirm handler calls the listener directly. The check flags
 * live on the list items themselves. A toggle therefore survives rebinding, and confirm reads the
 * flags back to build one MaterialDialogResult per checked item, each tagged with the cart id.
 */
package com.mellevia.MelleViaApp.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter;
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder;
import com.mellevia.MelleViaApp.bean.MaterialDialogResult;
import com.mellevia.MelleViaApp.bean.ShoppingBagBean;
import com.mellevia.MelleViaApp.views.smartRefreshLayout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择老师商品的弹窗
 */
public class ChooseTeacherMaterialDialog extends Dialog implements AdapterView.OnItemClickListener {
    private TextView tv_confirmation;
    private List<ShoppingBagBean.NotDelete.CommoDityVoList> list;
    private Context context;
    private View view;
    private OnConfirmClickListener confirmClickListener;
    private RecyclerView rv_material;
    private int listPosition;
    private String mCartId;
    /**
     * Reused across confirms: it is cleared and refilled each time, and this same instance goes to
     * the listener, so any reference the listener keeps will change on the next confirm.
     */
    private ArrayList<MaterialDialogResult> listSelected = new ArrayList<>();
    /**
     * Supplied by the caller and used only to cap the list's height when it has three or more
     * items.
     */
    private int mHeight = 0;

    public ChooseTeacherMaterialDialog(Context context, int height) {
        super(context, R.style.DialogBackgroundNull);
        this.context = context;
        mHeight = height;
    }

    public ChooseTeacherMaterialDialog setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        return this;
    }

    /**
     * Only the list reference is stored, so the check flags set in this dialog are written into
     * the caller's own items.
     */
    public ChooseTeacherMaterialDialog setList(int position, List<ShoppingBagBean.NotDelete.CommoDityVoList> list) {
        this.list = list;
        listPosition = position;
        return this;
    }

    public ChooseTeacherMaterialDialog setCartId(String cartId) {
        mCartId = cartId;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.pop_teacher_material, null);
        RelativeLayout rl_Pop = (RelativeLayout) view.findViewById(R.id.share_pop_layout);
        // An empty listener makes this layout clickable, so taps on it are consumed and do
        // nothing.
        rl_Pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setContentView(view);
        setCancelable(true); // 点击返回取消弹窗
        setCanceledOnTouchOutside(true); // 点击外部取消弹窗
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams llp = win.getAttributes();
        llp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置窗口全屏
        llp.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置窗口全屏
        win.setAttributes(llp);
        tv_confirmation = (TextView) view.findViewById(R.id.tv_confirmation);
        rv_material = (RecyclerView) view.findViewById(R.id.rv_material);
        tv_confirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the list in order, so the results follow display order. For example, with
                // four items where the second and fourth are checked, two results are sent, the
                // second item's first. Each result pairs mCartId with the item's commId and
                // getPrice, not the getCommPrice value shown in the row.
                listSelected.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIscheck()) {
                        ShoppingBagBean.NotDelete.CommoDityVoList bean = list.get(i);
                        listSelected.add(new MaterialDialogResult(mCartId, bean.getCommId(), bean.getPrice()));
                    }
                }
                // There is no null check, so setOnConfirmClickListener must have been called
                // first; the dialog is not dismissed here.
                confirmClickListener.onClick(listSelected);
            }
        });
        rv_material.setLayoutManager(new LinearLayoutManager(context));
        rv_material.setAdapter(new BaseRecyclerAdapter<ShoppingBagBean.NotDelete.CommoDityVoList>(list, R.layout.item_teacher_material, this) {

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final ShoppingBagBean.NotDelete.CommoDityVoList model, final int position) {
                TextView tv_price = (TextView) holder.findViewById(R.id.tv_price);
                TextView tv_serialNumber = (TextView) holder.findViewById(R.id.tv_serialNumber);
                TextView tv_serialName = (TextView) holder.findViewById(R.id.tv_serialName);
                final ImageView iv_selected = (ImageView) holder.findViewById(R.id.iv_selected);
                // Selection is reapplied from the model on every bind, so a recycled row shows its
                // own item's state rather than the state of the item it showed before.
                tv_price.setText("￥" + model.getCommPrice());
                tv_serialNumber.setText(model.getCommNumber());
                tv_serialName.setText(model.getCommName());
                if (model.getIscheck()) {
                    iv_selected.setSelected(true);
                } else {
                    iv_selected.setSelected(false);
                }
                iv_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the image and the item's flag directly, without notifying the
                        // adapter; the flag is what confirm reads.
                        if (model.getIscheck()) {
                            iv_selected.setSelected(false);
                            list.get(position).setIscheck(false);
                        } else {
                            iv_selected.setSelected(true);
                            list.get(position).setIscheck(true);
                        }
                    }
                });
            }
        });
        LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) rv_material.getLayoutParams();
        Log.e("height", "height " + rv_material.getMeasuredHeight()
        );
        // With three or more items the list gets a fixed height of mHeight minus 48dp converted by
        // DensityUtil; with fewer items it keeps the height from the layout.
        if (list.size() >= 3) {
            linParams.height = mHeight - DensityUtil.dp2px(48);
        }
        rv_material.setLayoutParams(linParams);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public interface OnConfirmClickListener {
        void onClick(ArrayList<MaterialDialogResult> list);
    }
}
