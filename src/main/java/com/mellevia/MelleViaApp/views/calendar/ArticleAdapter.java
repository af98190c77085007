/*
 * Shows one flat list of title rows, class rows and empty-state rows in a RecyclerView, all under
 * a single group. The constructor puts the caller's list into a one-entry map keyed by the title
 * and passes it to resetGroups, so the group and this adapter hold the same list reference. Each
 * row's type comes from the runtime class of its element. The same type codes choose the layout in
 * onCreateDefaultViewHolder and the binder in onBindViewHolder(holder, position).
 */
package com.mellevia.MelleViaApp.views.calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.bean.CommonEmptyData;
import com.mellevia.MelleViaApp.bean.StyleData;
import com.mellevia.MelleViaApp.feture.common.CommonEmptyViewHolder;
import com.mellevia.MelleViaApp.feture.service.ui.ServiceClassData;
import com.mellevia.MelleViaApp.feture.service.ui.ServiceClassHolder;
import com.mellevia.MelleViaApp.feture.service.ui.ServiceClassTitleHolder;
import com.mellevia.MelleViaApp.feture.service.ui.ServiceTitleData;
import com.mellevia.MelleViaApp.views.calendar.group.GroupRecyclerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ArticleAdapter extends GroupRecyclerAdapter<String, Object> {


    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Because getItemCount and binding both read this list, each adapter position maps one-to-one
     * onto an element here. Changes to the caller's list are therefore seen at the next refresh.
     */
    private List<Object> mDataList;

    public ArticleAdapter(Context context, List<Object> list, String title) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = list;
        LinkedHashMap<String, List<Object>> map = new LinkedHashMap<>();
        List<String> groups = new ArrayList<>();
        map.put(title, mDataList);
        groups.add(title);
        resetGroups(map, groups);
    }

    /**
     * The child-level hook from the group base class is left empty; rows are bound in the
     * position-based override below instead.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object child, int childPosition) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Precondition: the list holds only ServiceTitleData, ServiceClassData or CommonEmptyData.
        // Any other class is reported as type 0, and the cast to ServiceTitleData then throws
        // ClassCastException.
        switch (getItemViewType(position)) {
            case 0:
                bindTitle((ServiceClassTitleHolder) holder, (ServiceTitleData) mDataList.get(position));
                break;
            case 1:
                bindClassData((ServiceClassHolder) holder, (ServiceClassData) mDataList.get(position));
                break;
            case 2:
                bindEmptyData((CommonEmptyViewHolder) holder, (CommonEmptyData) mDataList.get(position));
                break;
        }
    }

    private void bindClassData(ServiceClassHolder holder, ServiceClassData serviceClassData) {
        holder.classDescribeTextView.setText(serviceClassData.getNumDesc());
        holder.classNameTextView.setText(serviceClassData.getClass_name());
        holder.timeTextView.setText(serviceClassData.getTimeRect());

        final String classSeasonName = serviceClassData.getClass_season_name();
        if (!TextUtils.isEmpty(classSeasonName)) {
            // Only the first character of the season name is shown; when the name is null or empty
            // the text is cleared.
            holder.typeTextView.setText(classSeasonName.substring(0, 1));
        } else {
            holder.typeTextView.setText("");
        }
        // Text colour and background both come from the item's style, and they are applied even
        // when the season text was cleared.
        holder.typeTextView.setTextColor(StyleData.Companion.getSeasonTextColor(serviceClassData.getStyle()));
        holder.typeTextView.setBackground(StyleData.Companion.getSeasonShape(serviceClassData.getStyle()));

        holder.teacherNameTextView.setText(serviceClassData.getClass_teacher_name());
        holder.posTextView.setText(serviceClassData.getArea());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.classRoomTextView.setText(serviceClassData.getClassRoomInfo());

    }

    /**
     * 数据为空时的展示
     */
    private void bindEmptyData(CommonEmptyViewHolder holder, CommonEmptyData commonEmptyData) {
        holder.bindData(commonEmptyData);
    }


    private void bindTitle(ServiceClassTitleHolder holder, final ServiceTitleData serviceTitleData) {
        holder.titleTextView.setText(serviceTitleData.getTitle());
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Class data is tested first, then empty data, and anything else falls through to 0
        // (title). For example, a list of [title, class, empty] yields types 0, 1, 2.
        if (mDataList.get(position) instanceof ServiceClassData) {
            return 1;
        } else if (mDataList.get(position) instanceof CommonEmptyData) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        super.onBindViewHolder(holder, position, payloads);

    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1, and any code other than 0 or 2, falls to the article layout with
        // ServiceClassHolder, which matches the cast used for type 1 when binding.
        if (viewType == 0) {
            viewHolder = new ServiceClassTitleHolder(mInflater.inflate(R.layout.item_class_service_title, parent, false));
        } else if (viewType == 2) {
            viewHolder = new CommonEmptyViewHolder(mInflater.inflate(R.layout.item_common_empty, parent, false));
        } else {
            viewHolder = new ServiceClassHolder(mInflater.inflate(R.layout.item_list_article, parent, false));
        }
        return viewHolder;
    }

}
