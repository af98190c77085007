/*
 * Implements a two-level campus filter as a PopupWindow: the left list shows areas (RespArea) and
 * the right list shows the selected area's children (RespAreaChild). setList loads the areas and
 * preselects the last one flagged as checked. Tapping an area moves the selection and refreshes
 * the right list, and tapping a child reports the area index together with the child position to
 * the OnItemChildClickListener given to the constructor. parentPosition is the state these paths
 * share. On Android N and later, showAsDropDown sizes the window to the space between the anchor
 * and the bottom of the screen.
 */
package com.mellevia.MelleViaApp.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.adapter.SchoolNameAreaAdapter;
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter;
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder;
import com.mellevia.MelleViaApp.bean.RespArea;
import com.mellevia.MelleViaApp.bean.RespAreaChild;
import com.mellevia.MelleViaApp.interfaces.OnItemChildClickListener;
import com.mellevia.MelleViaApp.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 校区筛选的dialog
 */
public class PopCampusDialog extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context context;
    /**
     * setList replaces this list as a whole, and the area click handler reads children from
     * whichever list is current.
     */
    private List<RespArea> list = new ArrayList<>();
    private List<RespAreaChild> childList = new ArrayList<>();
    private SchoolNameAreaAdapter areaAdapter;
    private BaseRecyclerAdapter<RespAreaChild> schoolAdapter;
    private OnItemChildClickListener childClickListener;
    private View mMenuView;
    private RecyclerView rv_area, rv_schoolName;
    /**
     * Index in list of the selected area. It is read when a child click is reported and when the
     * right list is refreshed.
     */
    private int parentPosition = 0;


    /**
     * Only calls the PopupWindow constructor: it inflates no content view and leaves context null.
     */
    public PopCampusDialog(Context context) {
        super(context);
    }

    /**
     * Builds the whole window at once, so setList can be called right after construction. The
     * width is set here, but on Android N and later the height is set by showAsDropDown.
     */
    public PopCampusDialog(Activity context, int checkIndex, OnItemChildClickListener childClickListener) {
        super(context);
        this.context = context;
        this.childClickListener = childClickListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_campus, null);
        initView();
        this.setContentView(mMenuView);

        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // With focusable and outside-touchable both set, the back key or a tap outside the content
        // dismisses the popup. Turning clipping off lets the window extend past the screen bounds
        // it would otherwise be kept within.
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
        rv_area = (RecyclerView) mMenuView.findViewById(R.id.rv_area);
        rv_schoolName = (RecyclerView) mMenuView.findViewById(R.id.rv_schoolName);
        rv_area.setLayoutManager(new LinearLayoutManager(context));
        rv_schoolName.setLayoutManager(new LinearLayoutManager(context));
        areaAdapter = new SchoolNameAreaAdapter(list, context);

        // Selecting an area swaps the right-hand list to that area's children. schoolAdapter is
        // assigned below, but this callback only runs after a click, by which time it exists.
        areaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                parentPosition = position;
                areaAdapter.setSelectIndex(parentPosition);
                schoolAdapter.refresh(list.get(parentPosition).getChild());
            }
        });

        // The popup itself, which implements AdapterView.OnItemClickListener, is handed to the
        // child adapter as its item listener, and onItemClick below is where child clicks are
        // reported.
        schoolAdapter = new BaseRecyclerAdapter<RespAreaChild>(childList, R.layout.item_school_name, this) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RespAreaChild model, int position) {
                TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
                // A child's colour follows the checked flag in its data, color_11a556 when checked
                // and color_333333 otherwise. Taps in this popup never change that flag.
                if (model.getChecked()) {
                    tv_name.setTextColor(context.getResources().getColor(R.color.color_11a556));
                } else {
                    tv_name.setTextColor(context.getResources().getColor(R.color.color_333333));
                }
                tv_name.setText(model.getDept_name());
            }
        };


        rv_area.setAdapter(areaAdapter);
        rv_schoolName.setAdapter(schoolAdapter);

    }

    /**
     * A null or empty list is ignored and the current data stays. Otherwise the last area whose
     * getChecked() is true becomes the selection: flags [false, true, true] give parentPosition 2.
     * If no area is checked, parentPosition keeps its previous value, which is 0 for a new popup.
     * The select index is set before the area refresh, and then the right list is loaded with that
     * area's children.
     */
    public PopCampusDialog setList(List<RespArea> list) {
        if (list != null && list.size() > 0) {
            this.list = list;
            for (int i = 0; i < this.list.size(); i++) {
                if (this.list.get(i).getChecked()) {
                    parentPosition = i;
                }
            }
            areaAdapter.setSelectIndex(parentPosition);
            areaAdapter.refresh(this.list);
            schoolAdapter.refresh(this.list.get(parentPosition).getChild());
        }
        return this;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Sends parentPosition as the group index and position as the child index.
        // childClickListener comes from the constructor and is called without a null check.
        childClickListener.onItemClickListener(view, parentPosition, position);
    }


    @Override
    public void showAsDropDown(View anchor) {
        // From Android N on, the height becomes the display height minus the anchor's visible
        // bottom edge in screen coordinates, e.g. 1920 − 400 = 1520 pixels, so the popup fills the
        // screen below the anchor. Earlier versions leave the height unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Applies the same height rule as the one-argument overload, and passes the offsets on
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();
            int h = defaultDisplay.getHeight();
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public int getStatusBarHeight() {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension by name and returns its size in
        // pixels. If the identifier is not found, getDimensionPixelSize throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
