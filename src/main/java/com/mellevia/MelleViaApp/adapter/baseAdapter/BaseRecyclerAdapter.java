package com.mellevia.MelleViaApp.adapter.baseAdapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over one item layout. It binds the list it is given (a List is kept, not
 * copied, so callers may change it and call notifyDataSetChanged); row clicks go to the
 * AdapterView-style listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int mLayoutId;
    private final AdapterView.OnItemClickListener mListener;
    protected List<T> mList;
    private boolean mOpenAnimationEnable = true;
    private int mLastPosition = -1;

    public BaseRecyclerAdapter(@LayoutRes int layoutId) {
        this(null, layoutId, null);
    }

    public BaseRecyclerAdapter(Collection<T> collection, @LayoutRes int layoutId) {
        this(collection, layoutId, null);
    }

    public BaseRecyclerAdapter(Collection<T> collection, @LayoutRes int layoutId, AdapterView.OnItemClickListener listener) {
        mList = asList(collection);
        mLayoutId = layoutId;
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    private List<T> asList(Collection<T> collection) {
        if (collection instanceof List) return (List<T>) collection;
        return collection == null ? new ArrayList<T>() : new ArrayList<>(collection);
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new SmartViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        holder.setPosition(position);
        onBindViewHolder(holder, position < mList.size() ? mList.get(position) : null, position);
        if (mOpenAnimationEnable && position > mLastPosition) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
            mLastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOpenAnimationEnable(boolean enabled) {
        mOpenAnimationEnable = enabled;
    }

    public List<T> getmList() {
        return mList;
    }

    /** Shows this collection instead (null shows nothing). */
    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        mList = asList(collection);
        mLastPosition = -1;
        notifyDataSetChanged();
        return this;
    }

    /** Appends the collection; the adapter's own list (already extended by the caller) is only redrawn. */
    public BaseRecyclerAdapter<T> loadMore(Collection<T> collection) {
        if (collection != null && collection != mList) mList.addAll(collection);
        notifyDataSetChanged();
        return this;
    }

    /** Binds this list from now on. */
    public BaseRecyclerAdapter<T> notifyChange(List<T> list) {
        return refresh(list);
    }
}
