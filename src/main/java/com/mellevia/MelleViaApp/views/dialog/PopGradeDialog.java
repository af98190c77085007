/*
 * Provides a two-level grade filter in a full-screen PopupWindow: the left list holds grade groups
 * (RespGtname) and the right list holds the selected group's grades (RespGtnameChile). setList
 * loads the groups and preselects the last checked one. A group tap changes the selection and
 * refreshes the right list, and a grade tap reports the group index and grade position to the
 * listener set with setItemClick. parentPosition is the state these paths share. On Android N and
 * later, showAsDropDown places the window directly below the anchor with showAtLocation.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.adapter.PopGradeAdapter;
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter;
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder;
import com.mellevia.MelleViaApp.bean.RespGtname;
import com.mellevia.MelleViaApp.bean.RespGtnameChile;
import com.mellevia.MelleViaApp.interfaces.OnItemChildClickListener;
import com.mellevia.MelleViaApp.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级筛选
 */
public class PopGradeDialog extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context context;
    private List<RespGtname> list = new ArrayList<>();
    private List<RespGtnameChile> childList = new ArrayList<>();
    private PopGradeAdapter groupAdapter;
    private BaseRecyclerAdapter<RespGtnameChile> gradeAdapter;
    private OnItemChildClickListener itemClick;
    private View.OnClickListener onClickListener;
    private View mMenuView;
    private RecyclerView rv_grade1, rv_grade2;
    /**
     * Index of the selected group. The group click handler and setList keep it in step with
     * groupAdapter's select index.
     */
    private int parentPosition = 0;


    public PopGradeDialog(Context context) {
        super(context);
    }

    /**
     * Inflates and wires the content immediately and sizes the window to fill the screen in both
     * directions, with a dimmed background.
     */
    public PopGradeDialog(Activity context, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_grade, null);
        initView();
        this.setContentView(mMenuView);

        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        //设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
    }

    private void initView() {
        // A tap on the root container itself dismisses the popup.
        mMenuView.findViewById(R.id.share_pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rv_grade1 = (RecyclerView) mMenuView.findViewById(R.id.rv_grade1);
        rv_grade2 = (RecyclerView) mMenuView.findViewById(R.id.rv_grade2);
        rv_grade1.setLayoutManager(new LinearLayoutManager(context));
        rv_grade2.setLayoutManager(new LinearLayoutManager(context));
        groupAdapter = new PopGradeAdapter(list, context);

        // Picking a grade group refreshes the right list with that group's children. gradeAdapter is
        // assigned before any click can happen.
        groupAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                groupAdapter.setSelectIndex(position);
                parentPosition = position;
                gradeAdapter.refresh(list.get(parentPosition).getChild());
            }
        });

        // The popup is handed to the grade adapter as its AdapterView.OnItemClickListener, and
        // that is the route by which grade taps reach onItemClick.
        gradeAdapter = new BaseRecyclerAdapter<RespGtnameChile>(childList, R.layout.item_pop_grade2, this) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RespGtnameChile model, int position) {
                TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
                // A grade's colour follows its own checked flag, color_11a665 when checked and
                // color_333333 otherwise.
                if (model.getChecked()) {
                    tv_name.setTextColor(context.getResources().getColor(R.color.color_11a665));
                } else {
                    tv_name.setTextColor(context.getResources().getColor(R.color.color_333333));
                }
                tv_name.setText(model.getGrade_name());
            }
        };

        rv_grade1.setAdapter(groupAdapter);
        rv_grade2.setAdapter(gradeAdapter);
        gradeAdapter.setOpenAnimationEnable(false);

    }

    public PopGradeDialog setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Null or empty input is ignored. Otherwise the last group flagged as checked wins: flags
     * [true, false, true] select index 2. If no group is checked, parentPosition keeps its earlier
     * value, 0 at first. The select index is set before both adapters are refreshed, and the right
     * list gets the chosen group's children.
     */
    public PopGradeDialog setList(List<RespGtname> list) {
        if (list != null && list.size() > 0) {
            this.list = list;
            for (int i = 0; i < this.list.size(); i++) {
                if (this.list.get(i).getChecked()) {
                    parentPosition = i;
                }
            }
            groupAdapter.setSelectIndex(parentPosition);
            groupAdapter.refresh(this.list);
            gradeAdapter.refresh(this.list.get(parentPosition).getChild());
        }
        return this;
    }

    /**
     * Must be set before any grade can be tapped, because onItemClick calls itemClick without a
     * null check.
     */
    public PopGradeDialog setItemClick(OnItemChildClickListener itemClick) {
        this.itemClick = itemClick;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The group index comes from parentPosition and the grade index from the clicked position.
        itemClick.onItemClickListener(view, parentPosition, position);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On Android N and later the popup is placed with showAtLocation at x 0 and at y equal to
        // the anchor's top in its window plus its height, e.g. 300 + 120 = 420, so it opens just
        // below the anchor. Earlier versions use the normal drop-down. Only this overload is
        // changed, and the offset variant keeps PopupWindow's behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        } else {
            super.showAsDropDown(anchor);
        }
    }
}
