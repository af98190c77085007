/*
 * RecyclerView holder that forwards row clicks to an AdapterView.OnItemClickListener and offers
 * chainable setters for text, text colour and images, keyed by view id. The constructor makes the
 * holder the row's click listener. If the row has no background, it gives the row the theme's
 * selectableItemBackground while keeping the padding. A click reports the adapter position, or,
 * when that is negative, the position last passed to setPosition. The setters look views up
 * through findViewById, where id 0 means the row view itself, and skip views of the wrong type
 * without error.
 */
package com.mellevia.MelleViaApp.adapter.baseAdapter;

import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final AdapterView.OnItemClickListener mListener;
    /**
     * Fallback position for onClick, set only through setPosition; it starts as NO_POSITION (-1),
     * which onClick ignores.
     */
    private int mPosition = RecyclerView.NO_POSITION;

    // 设置一个点击事件
    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);

        //给当前的view设置得到回调
        mListener = listener;
        itemView.setOnClickListener(this);

        //当没有view的背景的时候过滤
        if (itemView.getBackground() == null) {
            final TypedValue value = new TypedValue();
            final Resources.Theme theme = itemView.getContext().getTheme();

            // Padding is read before the background is set and restored afterwards, because
            // setting a background drawable can replace the view's padding with the drawable's
            // own.
            final int top = itemView.getPaddingTop();
            final int bottom = itemView.getPaddingBottom();
            final int left = itemView.getPaddingLeft();
            final int right = itemView.getPaddingRight();
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
                itemView.setBackgroundResource(value.resourceId);
            }
            itemView.setPadding(left, top, right, bottom);
        }
    }

    //设置位置
    public void setPosition(int position) {
        this.mPosition = position;
    }

    //当点击的时候得到点击的位置
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition is negative (NO_POSITION) while the holder is unbound or a layout
            // is pending, which is why the stored position is tried next.
            int position = getAdapterPosition();
            if (position >= 0) {
                // There is no AdapterView here, so null is passed as the parent argument.
                mListener.onItemClick(null, v, position, getItemId());
            } else if (mPosition > -1) {
                mListener.onItemClick(null, v, mPosition, getItemId());
            }
        }
    }

    //通过id获取view
    public View findViewById(int id) {
        // Id 0 is treated as a request for the row view itself rather than a child lookup.
        if (id == 0) {
            return itemView;
        }
        return itemView.findViewById(id);
    }

    // Typed form for Kotlin callers (findViewById<TextView>(id)); untyped calls pick the one above.
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(Integer id) {
        // The cast is unchecked: if T does not match the found view, the ClassCastException
        // happens at the caller's assignment. A missing id returns null.
        return (T) findViewById(id.intValue());
    }

    //设置文本内容
    public SmartViewHolder text(int id, CharSequence text) {
        //获取view
        View view = findViewById(id);
        // If the id is missing or the view is not a TextView, the call does nothing and still
        // returns this, so chaining continues.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    //设置文本内容
    public SmartViewHolder text(int id, @StringRes int resid) {
        //获取view
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(resid);
        }
        return this;
    }

    //设置颜色
    public SmartViewHolder textColorId(int id, @ColorRes int color) {
        //获取view
        View view = findViewById(id);
        // The colour resource id is resolved to an actual colour through the view's context before
        // it is applied.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), color));
        }
        return this;
    }

    //设置图片
    public SmartViewHolder image(int id, @DrawableRes int resId) {
        //获取view
        View view = findViewById(id);
        // As with the text setters, a non-ImageView or a missing id is skipped without error.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }
}
