/*
 * Feeds a tag layout with items and shows the text of those that are Strings. Tapping any tag
 * opens SearchResultActivity with the item's toString under the extra "searchWord". onlyAddAll
 * appends data, and clearAndAddAll empties the list first and then reuses onlyAddAll.
 * isSelectedPosition reports which positions the tag view should start out selected.
 */
package com.mellevia.MelleViaApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.activity.SearchResultActivity;
import com.mellevia.MelleViaApp.views.tag.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SearchTagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    private final List<T> mDataList;

    public SearchTagAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        TextView tag_name = (TextView) inflate.findViewById(R.id.tag_name);
        T t = mDataList.get(position);
        // Items that are not Strings get no text but still start a search with their toString when
        // tapped.
        if (t instanceof String) {
            String name = (String) t;
            tag_name.setText(name);
        }
        tag_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("lalalalalal","zzzzzzzz");
                Intent intent=new Intent(mContext,SearchResultActivity.class);
                intent.putExtra("searchWord",mDataList.get(position).toString());
                mContext.startActivity(intent);
            }
        });

        return inflate;
    }

    public void onlyAddAll(List<T> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAndAddAll(List<T> data) {
        // Clearing first and then delegating means one notifyDataSetChanged covers both steps.
        mDataList.clear();
        onlyAddAll(data);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Even positions such as 0, 2 and 4 report true and odd ones false, whatever the data.
        return position % 2 == 0;
    }

}
