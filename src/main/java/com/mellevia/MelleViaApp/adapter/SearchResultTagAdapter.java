/*
 * Drives a tag grid for search filters in two modes, chosen by the tag string. With "class" it
 * shows RespClassType items as a single choice; with any other tag it shows RespClassTime items as
 * a multiple choice in which item 0 is an exclusive catch-all entry. onlyAddAll adds the data and
 * sets the mode, and getView reads and toggles each item's checked flag, then redraws. Callers
 * preselect with setClassType or setWeekDefaultSelect and read the result with getClassType or
 * getSelectTimeIDs, which follow the same rule: a checked item 0 means no specific time.
 */
package com.mellevia.MelleViaApp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.bean.RespClassTime;
import com.mellevia.MelleViaApp.bean.RespClassType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "unchecked", "WeakerAccess"})
public class SearchResultTagAdapter<T> extends BaseAdapter{

    private final Context mContext;
    // The list holds the caller's bean references, and the checked flags live on those beans, so
    // the selection lasts across getView calls.
    private final List<T> mDataList;
    private OnTagClickListener onTagClickListener;
    // getView reads this mode switch and calls equals on it, so onlyAddAll or setClassType must
    // set it before the list is first drawn.
    private String tag;
    private boolean booleanClassType;
    private String class_week_val_Id;

    public SearchResultTagAdapter(Context context) {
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
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.class_tag_item, null);
        TextView tag_name = (TextView) inflate.findViewById(R.id.tag_name);
        T t = mDataList.get(position);
        // In class mode a tap checks only the tapped item and unchecks all the others, so exactly
        // one type is checked afterwards.
        if (tag.equals("class")) {
            if (t instanceof RespClassType) {
                RespClassType class_type = (RespClassType) t;
                if (class_type.getChecked()) {
                    tag_name.setSelected(true);
                } else {
                    tag_name.setSelected(false);
                }
                tag_name.setText(class_type.getCt_name());
                tag_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < mDataList.size(); i++) {
                            RespClassType classType = (RespClassType) mDataList.get(i);
                            if (i == position) {
                                classType.setChecked(true);

                            } else {
                                classType.setChecked(false);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        } else {
            // Any tag other than "class" treats every item as RespClassTime.
            RespClassTime classTime = (RespClassTime) t;
            if (classTime.getChecked()) {
                tag_name.setSelected(true);
            } else {
                tag_name.setSelected(false);
            }
            tag_name.setText(classTime.getClass_week_text());
            tag_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RespClassTime classTime = (RespClassTime) mDataList.get(position);
                    // Items other than item 0 toggle on a tap; tapping item 0 checks it and clears
                    // all the rest.
                    if (position != 0) {
                        if (classTime.getChecked()) {
                            classTime.setChecked(false);
                        } else {
                            classTime.setChecked(true);
                        }

                    } else {
                        for (int i = 0; i < mDataList.size(); i++) {
                            RespClassTime classTime1 = (RespClassTime) mDataList.get(i);
                            if (i != 0) {
                                classTime1.setChecked(false);
                            } else {
                                classTime1.setChecked(true);
                                booleanClassType = false;
                            }
                        }
                    }
                    // Once any later item is checked, item 0 is unchecked, so the catch-all entry
                    // and specific times never show together.
                    for (int i = 0; i < mDataList.size(); i++) {
                        RespClassTime classTime1 = (RespClassTime) mDataList.get(i);
                        if (i != 0 && classTime1.getChecked()) {
                            RespClassTime classTime_first = (RespClassTime) mDataList.get(0);
                            classTime_first.setChecked(false);
                        }
                    }

                    // Rebuilds the comma-terminated string of checked values from scratch. For
                    // example, with items 0, 1 and 2 and item 0 checked, tapping item 2 checks it,
                    // clears item 0 and builds item 2's value plus a comma. Tapping item 2 again
                    // unchecks it, the string comes out empty, and item 0 is checked again, so
                    // some item is always checked.
                    class_week_val_Id = "";
                    for (int i = 0; i < mDataList.size(); i++) {
                        RespClassTime respClassTime = (RespClassTime) mDataList.get(i);
                        if (i != 0 && respClassTime.getChecked()) {
                            String class_week_val = ((RespClassTime) mDataList.get(i)).getClass_week_val();
                            class_week_val_Id = class_week_val_Id + class_week_val + ",";
                            booleanClassType = true;
                        }
                    }
                    if (TextUtils.isEmpty(class_week_val_Id) && null != mDataList && mDataList.size() > 0) {
                        RespClassTime classTime1 = (RespClassTime) mDataList.get(0);
                        classTime1.setChecked(true);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return inflate;
    }

    // Appends rather than replaces, so repeated calls grow the list; the tag passed last sets the
    // mode for all items.
    public void onlyAddAll(String tag, List<T> data) {
        mDataList.addAll(data);
        this.tag = tag;
        notifyDataSetChanged();
    }

    public void clearAndAddAll(List<T> data) {
        mDataList.clear();
    }

    public void setOnClickItemTagClick(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * 获取选中的课程类型
     *
     * @return
     */
    public String getClassType() {
        // Returns the ct_id of the first checked item, or an empty string when the list is empty
        // or nothing is checked. It casts every item to RespClassType, so it fits class mode only.
        if (mDataList == null || mDataList.isEmpty()) {
            return "";
        }
        for (int i = 0; i < mDataList.size(); i++) {
            RespClassType classType = (RespClassType) mDataList.get(i);
            if (classType.getChecked()) {
                return classType.getCt_id();
            }
        }
        return "";
    }

    /**
     * 设置选中状态
     *
     * @param abId 选中的ID
     */
    public void setClassType(String tag, String abId) {
        // Unchecks every RespClassType and then checks the one whose ct_id equals abId; a null or
        // empty abId checks item 0 instead. An abId that matches no item leaves every item
        // unchecked.
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }
        this.tag = tag;
        for (T t : mDataList) {
            if (t instanceof RespClassType) {
                RespClassType classType = (RespClassType) t;
                classType.setChecked(false);
            }
        }
        if (abId == null || abId.isEmpty()) {
            T first = mDataList.get(0);
            if (first instanceof RespClassType) {
                RespClassType classType = (RespClassType) first;
                classType.setChecked(true);
            }
            notifyDataSetChanged();
            return;
        }

        for (T t : mDataList) {
            if (t instanceof RespClassType) {
                RespClassType classType = (RespClassType) t;
                if (classType.getCt_id().equals(abId)) {
                    classType.setChecked(true);
                } else {
                    classType.setChecked(false);
                }
            }
        }

        notifyDataSetChanged();
    }


    /**
     * 返回选中的lessonIDs
     *
     * @return Ids
     */
    public String getSelectTimeIDs() {
        // Returns an empty string as soon as it meets a checked item 0, meaning no specific time.
        // Otherwise it joins the checked values, each followed by a comma; for example, values 1
        // and 3 checked give "1,3,".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mDataList.size(); i++) {
            T t = mDataList.get(i);
            if (!(t instanceof RespClassTime)) {
                continue;
            }
            RespClassTime classTime = (RespClassTime) t;
            if (classTime.getChecked()) {
                if (i == 0) {
                    return "";
                }
                builder.append(classTime.getClass_week_val());
                builder.append(",");
            }
        }
        return builder.toString();
    }


    /**
     * 选中默认的课程时间
     *
     * @param ids lessonId 可以多个，","隔开
     */
    public void setWeekDefaultSelect(String ids) {
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }
        for (T t : mDataList) {
            if (t instanceof RespClassTime) {
                RespClassTime classTime = (RespClassTime) t;
                classTime.setChecked(false);
            }
        }

        if (ids == null || ids.isEmpty()) {
            T first = mDataList.get(0);
            if (first instanceof RespClassTime) {
                RespClassTime classTime = (RespClassTime) first;
                classTime.setChecked(true);
            }
            notifyDataSetChanged();
            return;
        }

        // String.split drops trailing empty pieces, so a string that ends in a comma, as
        // getSelectTimeIDs builds it, splits cleanly. Each piece checks every item whose
        // class_week_val equals it; if no piece matches, no item is checked, item 0 included.
        String[] split = ids.split(",");
        for (String id : split) {
            for (T t : mDataList) {
                if (t instanceof RespClassTime) {
                    RespClassTime classTime = ((RespClassTime) t);
                    Log.e("ididiid",classTime.getClass_week_val());
                    if (classTime.getClass_week_val().equals(id)) {
                        classTime.setChecked(true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    public interface OnTagClickListener {
        void onItemClick(int position, String text);
    }
}
