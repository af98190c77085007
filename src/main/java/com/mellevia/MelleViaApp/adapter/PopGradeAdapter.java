/*
 * Shows grade names from RespGtname items as single-select rows in a RecyclerView. selectIndex
 * marks one row, which is drawn with a white background and green text while the other rows get a
 * grey background and dark text. setSelectIndex and refresh change this state and redraw every
 * row. Taps are only passed on, with the row position, to the listener given through
 * setOnItemClickListener, so the caller decides whether to call setSelectIndex.
 */
package com.mellevia.MelleViaApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.bean.RespGtname;
import com.mellevia.MelleViaApp.interfaces.OnItemClickListener;

import java.util.List;

public class PopGradeAdapter extends RecyclerView.Adapter<PopGradeAdapter.SchoolNameAreaViewHolder> {

    private List<RespGtname> list;
    private Context context;
    /**
     * Starts at 0, so the first row shows as selected until setSelectIndex is called.
     */
    private int selectIndex = 0;
    private OnItemClickListener onItemClickListener;

    public PopGradeAdapter(List<RespGtname> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public SchoolNameAreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolNameAreaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pop_grade, parent, false));
    }

    @Override
    public void onBindViewHolder(SchoolNameAreaViewHolder holder, final int position) {
        // Both branches set the background and the text color because holders are reused; setting
        // only the selected style would leave it on recycled rows.
        if (position == selectIndex) {
            holder.tv_grade.setBackgroundResource(R.color.color_ffffff);
            holder.tv_grade.setTextColor(context.getResources().getColor(R.color.color_11a665));
        } else {
            holder.tv_grade.setBackgroundResource(R.color.color_f3f3f3);
            holder.tv_grade.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        holder.tv_grade.setText(list.get(position).getGt_name());
        holder.tv_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time; every change goes through
                // notifyDataSetChanged, which rebinds the rows with fresh positions.
                onItemClickListener.onItemClickListener(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null != list ? list.size() : 0;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        this.notifyDataSetChanged();
    }

    public void refresh(List<RespGtname> list) {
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
        TextView tv_grade;

        public SchoolNameAreaViewHolder(View itemView) {
            super(itemView);
            tv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
        }
    }
}
