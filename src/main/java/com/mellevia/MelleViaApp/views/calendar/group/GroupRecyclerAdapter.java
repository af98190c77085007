/*
 * Flattens ordered groups into one RecyclerView list whose positions run through the children of
 * the first listed group, then the next, with no rows for the group objects themselves. The title
 * list fixes the order and number of groups, and the map supplies each group's children.
 * getItemCount, getGroupIndex, isGroupFirst and getItem each walk the groups from the start, so
 * each costs time in proportion to the group count. Subclasses build and bind the views, and they
 * receive the child already resolved from the flat position.
 */
package com.mellevia.MelleViaApp.views.calendar.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 分组列表适配器：各组的子项依次排成一个列表，组标题由 GroupItemDecoration 绘制。
 */
public abstract class GroupRecyclerAdapter<Parent, Child> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * Lookups go through mGroupTitles, so a key that is not in the title list is never shown.
     */
    private LinkedHashMap<Parent, List<Child>> mGroups = new LinkedHashMap<>();
    /**
     * Decides group order and count; a title with no entry in mGroups counts as an empty group.
     */
    private List<Parent> mGroupTitles = new ArrayList<>();

    public GroupRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void resetGroups(LinkedHashMap<Parent, List<Child>> groups, List<Parent> titles) {
        // Null arguments become empty collections so the counting methods never meet null;
        // non-null ones are stored as passed, not copied.
        mGroups = groups == null ? new LinkedHashMap<Parent, List<Child>>() : groups;
        mGroupTitles = titles == null ? new ArrayList<Parent>() : titles;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is null only for a position outside every group.
        onBindViewHolder(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += getChildCount(i);
        }
        return count;
    }

    public int getGroupCount() {
        return mGroupTitles.size();
    }

    public Parent getGroup(int groupIndex) {
        return mGroupTitles.get(groupIndex);
    }

    public int getChildCount(int groupIndex) {
        List<Child> children = mGroups.get(mGroupTitles.get(groupIndex));
        return children == null ? 0 : children.size();
    }

    /**
     * position 所在组的下标，不在任何组内时为 -1
     */
    public int getGroupIndex(int position) {
        // Example with group sizes 2, 0, 3 and position 3: 3 is not below 2, so it becomes 1; 1 is
        // not below 0; 1 is below 3, so the result is group 2. A position at or past the total
        // returns -1.
        for (int i = 0; i < getGroupCount(); i++) {
            int size = getChildCount(i);
            if (position < size) return i;
            position -= size;
        }
        return -1;
    }

    /**
     * position 是否为所在组的第一项
     */
    public boolean isGroupFirst(int position) {
        // Empty groups are passed over, so with sizes 2, 0, 3 position 2 is first of group 2. The
        // loop stops once position drops below zero.
        for (int i = 0; i < getGroupCount() && position >= 0; i++) {
            int size = getChildCount(i);
            if (position == 0 && size > 0) return true;
            position -= size;
        }
        return false;
    }

    public Child getItem(int position) {
        int groupIndex = getGroupIndex(position);
        if (groupIndex < 0) return null;
        // Subtracting the earlier group sizes gives the index inside the group, so position 3
        // becomes 3-2-0 = 1, the second child of group 2.
        for (int i = 0; i < groupIndex; i++) {
            position -= getChildCount(i);
        }
        // The list is non-null here because getGroupIndex only picks a group with at least one
        // child.
        return mGroups.get(mGroupTitles.get(groupIndex)).get(position);
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Child item, int position);
}
