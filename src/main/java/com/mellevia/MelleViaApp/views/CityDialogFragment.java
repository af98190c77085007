/*
 * Shows a dialog at the bottom of the screen with three NumberPicker wheels for choosing a
 * province, city and district from a RespLevelCityBean tree, where each level's children come from
 * getChild. setData must supply the tree before the view is created, because onViewCreated fills
 * all three wheels at index 0 from it. Changing a wheel rebuilds the wheels below it through
 * onValueChange, and mSelectedProvince, mSelectedCity and mSelectedArea track the indices shown.
 * Confirm turns those indices into names for the listener, and a click on either cancel or confirm
 * then dismisses the dialog.
 */
package com.mellevia.MelleViaApp.views;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.mellevia.MelleViaApp.R;
import com.mellevia.MelleViaApp.bean.RespLevelCityBean;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 选择省市区弹框
 */
public class CityDialogFragment extends DialogFragment implements NumberPicker.OnValueChangeListener, View.OnClickListener {
    private NumberPicker num_province, numCity, numArea;
    /**
     * These are indices into levelCityList, into the chosen province's children and into the
     * chosen city's children; confirm reads them back, so each must stay below the size of its
     * current list.
     */
    private int mSelectedProvince = 0;
    private int mSelectedCity = 0;
    private int mSelectedArea = 0;
    /**
     * Colour given to the ColorDrawable that replaces each wheel's divider.
     */
    private int mDivideColor;
    private List<RespLevelCityBean> levelCityList;
    private OnCertainClickListener mOnCertainClickListener;

    public CityDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.refund_reason);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_picker, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        view.findViewById(R.id.tv_certain).setOnClickListener(this);
        numArea = (NumberPicker) view.findViewById(R.id.num_area);
        numCity = (NumberPicker) view.findViewById(R.id.num_city);
        num_province = (NumberPicker) view.findViewById(R.id.num_province);
        // The province wheel's divider is set inside initYearNumPicker, so it only changes when
        // data is present.
        setNumberPickerDividerColor(numArea);
        setNumberPickerDividerColor(numCity);
        // Order matters: provinces first, then the cities of province 0, then the districts of
        // city 0 of province 0.
        initYearNumPicker();
        initMonthNumPicker(0);
        initDayNumPicker(0, 0);
    }

    /**
     * 初始化 省
     */
    private void initYearNumPicker() {
        // With null or empty data this wheel is left unconfigured, and the two init calls after it
        // also do nothing.
        if (levelCityList != null && levelCityList.size() > 0) {
            String[] titles = new String[levelCityList.size()];
            for (int i = 0; i < levelCityList.size(); i++) {
                titles[i] = levelCityList.get(i).getName();
            }
            setNumberPickerDividerColor(num_province);
            num_province.setDisplayedValues(titles);
            // Max is the last index, so with three provinces the wheel spans 0 to 2 and each value
            // indexes titles directly.
            num_province.setMaxValue(titles.length - 1);
            num_province.setMinValue(0);
            num_province.setValue(0);
            num_province.setOnValueChangedListener(this);
            // Wrapping is off, and blocking descendant focus keeps the picker's inner text field
            // from taking keyboard focus.
            num_province.setWrapSelectorWheel(false);
            num_province.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * 初始化 市
     */
    private void initMonthNumPicker(int selectedProvince) {
        if (levelCityList != null && levelCityList.size() > 0) {
            // If the province has no cities, the city wheel and mSelectedCity keep their previous
            // state.
            if (levelCityList.get(selectedProvince).getChild() != null && levelCityList.get(selectedProvince).getChild().size() > 0) {
                List<RespLevelCityBean> cityBeanList = levelCityList.get(selectedProvince).getChild();
                String days[] = new String[cityBeanList.size()];
                for (int i = 0; i < cityBeanList.size(); i++) {
                    days[i] = cityBeanList.get(i).getName();
                }
                // 先清空显示值，避免新旧数组长度不同时越界
                numCity.setDisplayedValues(null);
                numCity.setMaxValue(days.length - 1);
                numCity.setDisplayedValues(days);
                numCity.setMinValue(0);
                // The wheel resets to 0 and mSelectedCity is reset with it. After a province
                // change, the district wheel and confirm therefore use the city index that
                // matches the shown city.
                numCity.setValue(0);
                mSelectedCity = 0;
                if (mSelectedCity >= days.length) {
                    mSelectedCity = days.length - 1;
                }
                numCity.setOnValueChangedListener(this);
                numCity.setWrapSelectorWheel(false);
                numCity.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            }
        }
    }

    /**
     * 初始化 区
     */
    private void initDayNumPicker(int selectedProvince, int selectedCity) {
        if (levelCityList != null && levelCityList.size() > 0) {
            // Checks that selectedCity is a valid index before reading it; a province with two
            // cities accepts only 0 or 1. If the check fails or the city has no districts, the
            // district wheel keeps its old values.
            if (levelCityList.get(selectedProvince).getChild() != null && levelCityList.get(selectedProvince).getChild().size() > selectedCity) {
                if (levelCityList.get(selectedProvince).getChild().get(selectedCity).getChild() != null && levelCityList.get(selectedProvince).getChild().get(selectedCity).getChild().size() > 0) {
                    List<RespLevelCityBean> list = levelCityList.get(selectedProvince).getChild().get(selectedCity).getChild();
                    String days[] = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        days[i] = list.get(i).getName();
                    }
                    // 先清空显示值，避免新旧数组长度不同时越界
                    numArea.setDisplayedValues(null);
                    numArea.setMaxValue(days.length - 1);
                    numArea.setDisplayedValues(days);
                    numArea.setMinValue(0);
                    if (mSelectedArea >= days.length) {
                        mSelectedArea = days.length - 1;
                    }
                    // As with cities, the wheel shows 0 and mSelectedArea is reset to match, so
                    // confirm reports the district that is displayed.
                    numArea.setValue(0);
                    mSelectedArea = 0;
                    numArea.setOnValueChangedListener(this);
                    numArea.setWrapSelectorWheel(false);
                    numArea.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog exists, so its window can be set to full width and pinned to the
        // bottom of the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        getDialog().setCancelable(true); // 点击返回取消弹窗
        getDialog().setCanceledOnTouchOutside(true); // 点击外部取消弹窗
    }

    /**
     * 设置滚轮分割线颜色 mSelectionDivider
     */
    private void setNumberPickerDividerColor(NumberPicker picker) {
        // Finds NumberPicker's private field named mSelectionDivider by reflection and overwrites
        // it with a plain colour drawable. If the platform class has no field of that name, the
        // loop ends with no change, and reflection errors are only printed.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(mDivideColor);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Field names are unique within one class, so the first match is the only one.
                break;
            }
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // All three wheels share this listener, so the wheel is told apart by view id.
        switch (picker.getId()) {
            case R.id.num_province:
                mSelectedProvince = newVal;
                // initMonthNumPicker resets mSelectedCity to 0 first, so the district wheel is
                // rebuilt for the city now shown. For example, moving from province 0 with city 4
                // chosen to province 3, when province 3 has cities, shows the districts of city 0
                // of province 3.
                initMonthNumPicker(mSelectedProvince);
                initDayNumPicker(mSelectedProvince, mSelectedCity);
                break;
            case R.id.num_city:
                mSelectedCity = newVal;
                // Only the district wheel depends on the city, and rebuilding it resets
                // mSelectedArea to 0.
                initDayNumPicker(mSelectedProvince, mSelectedCity);
                break;
            case R.id.num_area:
                mSelectedArea = newVal;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_certain:
                // With no listener or no data nothing is reported, but the dialog still closes
                // below.
                if (mOnCertainClickListener != null && levelCityList != null && levelCityList.size() > 0) {
                    RespLevelCityBean provinceBean = levelCityList.get(mSelectedProvince);
                    // A province with no cities reports three empty strings, the province name
                    // included; a city with no districts, or a district with a null name, reports
                    // an empty district.
                    if (provinceBean != null && provinceBean.getChild() != null && provinceBean.getChild().size() > 0) {
                        // mSelectedCity is reset whenever the city wheel is rebuilt, so it stays
                        // within the province's city count.
                        RespLevelCityBean cityBean = provinceBean.getChild().get(mSelectedCity);
                        if (cityBean != null && cityBean.getChild() != null && cityBean.getChild().size() > 0) {
                            // mSelectedArea follows the district wheel, which is rebuilt and reset
                            // to 0 for each city that has districts.
                            RespLevelCityBean areaBean = cityBean.getChild().get(mSelectedArea);
                            if (areaBean != null && areaBean.getName() != null) {
                                mOnCertainClickListener.onCertainClicked(provinceBean.getName(), cityBean.getName(), areaBean.getName());
                            } else {
                                mOnCertainClickListener.onCertainClicked(provinceBean.getName(), cityBean.getName(), "");
                            }
                        } else {
                            mOnCertainClickListener.onCertainClicked(provinceBean.getName(), cityBean.getName(), "");
                        }
                    } else {
                        mOnCertainClickListener.onCertainClicked("", "", "");
                    }
                }
                break;

        }
        // Every click reaches this, so cancel and confirm both close the dialog; the state-loss
        // variant lets the dismiss go ahead even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Stores the list reference; call this before the dialog is shown, because the wheels are
     * filled only when the view is created.
     */
    public CityDialogFragment setData(List<RespLevelCityBean> list) {
        this.levelCityList = list;
        return this;
    }

    public CityDialogFragment setOnCertainClickListener(OnCertainClickListener onCertainClickListener) {
        mOnCertainClickListener = onCertainClickListener;
        return this;
    }

    public interface OnCertainClickListener {
        void onCertainClicked(String province, String city, String area);
    }
}
