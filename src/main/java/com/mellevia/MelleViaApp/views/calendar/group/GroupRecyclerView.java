/*
 * A plain RecyclerView subclass: its three constructors only hand their arguments to the
 * superclass, and it adds no behaviour of its own.
 */
package com.mellevia.MelleViaApp.views.calendar.group;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 分组列表，配合 GroupRecyclerAdapter 与 GroupItemDecoration 使用。
 */
public class GroupRecyclerView extends RecyclerView {

    public GroupRecyclerView(Context context) {
        super(context);
    }

    public GroupRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
