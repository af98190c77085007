/*
 * Shows area names from RespArea items as single-select rows in a RecyclerView. The row at
 * selectIndex gets a white background and green text, and every other row gets a grey background
 * and dark text. setSelectIndex moves the highlight and refresh swaps in a new list; both redraw
 * every row. A tap does not change the selection by itself but passes the view and the position to
 * the listener set through setOnItemClickListener, so the caller updates the highlight with
 * setSelectIndex.
 */
package com.mellevia.MelleViaApp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.bean.RespArea;
import com.mellevia.MelleViaApp.interfaces.OnItemClickListener;

import java.util.List;

/**
 *  地区适配
 */
public class SchoolNameAreaAdapter extends RecyclerView.Adapter<SchoolNameAreaAdapter.SchoolNameAreaViewHolder> {

    private List<RespArea> list;
    private Context context;
    /**
     * Starts at 0, so the first area shows as selected before any call to setSelectIndex.
     */
    private int selectIndex = 0;
    private OnItemClickListener onItemClickListener;

    public SchoolNameAreaAdapter(List<RespArea> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public SchoolNameAreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row layout params from the
        // RecyclerView, which attaches the view itself.
        return new SchoolNameAreaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_school_area, parent, false));
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(SchoolNameAreaViewHolder holder, final int position) {
        // Both states set the background and the text color, because a reused holder may still
        // carry the other state's styling.
        if (position == selectIndex) {
            holder.tv_schoolArea.setBackgroundResource(R.color.color_ffffff);
            holder.tv_schoolArea.setTextColor(context.getResources().getColor(R.color.color_11a665));
        } else {
            holder.tv_schoolArea.setBackgroundResource(R.color.color_f3f3f3);
            holder.tv_schoolArea.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        holder.tv_schoolArea.setText(list.get(position).getArea_name());
        holder.tv_schoolArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time; the full rebinds after setSelectIndex
                // and refresh keep it in step with the list.
                onItemClickListener.onItemClickListener(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return null != list ? list.size() : 0;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        this.notifyDataSetChanged();
    }

    public void refresh(List<RespArea> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * 监听属性
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class SchoolNameAreaViewHolder extends RecyclerView.ViewHolder {
        TextView tv_schoolArea;

        public SchoolNameAreaViewHolder(View itemView) {
            super(itemView);
            tv_schoolArea = (TextView) itemView.findViewById(R.id.tv_schoolArea);
        }
    }
}
