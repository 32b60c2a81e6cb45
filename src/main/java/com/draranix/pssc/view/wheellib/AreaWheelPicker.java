/*
 * Shows three NumberPickers in a dialog for province, city and district, filled from the
 * AreaDictVo tree whose getList() holds each next level. A change on a wheel refills every wheel
 * below it and resets them to the first entry, and the confirm button reads all three selections
 * back from the tree. An empty level shows a single blank entry that maps to no item.
 */
package com.draranix.pssc.view.wheellib;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.draranix.pssc.domain.AreaDictVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区三级滚轮选择框. 传入省份列表, 每个省的getList()为市, 每个市的getList()为区.
 */
public class AreaWheelPicker {

    public interface OnAreaSelectedListener {
        void onAreaSelected(AreaDictVo province, AreaDictVo city, AreaDictVo district);
    }

    private final List<AreaDictVo> provinces;
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker districtPicker;
    private final AlertDialog dialog;
    private OnAreaSelectedListener onAreaSelectedListener;

    public AreaWheelPicker(Activity activity, List<AreaDictVo> provinces) {
        this.provinces = provinces;
        provincePicker = new NumberPicker(activity);
        cityPicker = new NumberPicker(activity);
        districtPicker = new NumberPicker(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 gives the three wheels equal shares of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(provincePicker, params);
        layout.addView(cityPicker, params);
        layout.addView(districtPicker, params);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Refilling the city wheel resets it to index 0, so the district line below reads
                // the first city's districts.
                fill(cityPicker, children(selected(provincePicker, AreaWheelPicker.this.provinces)));
                fill(districtPicker, children(selected(cityPicker, children(selected(provincePicker, AreaWheelPicker.this.provinces)))));
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(districtPicker, children(selected(cityPicker, children(selected(provincePicker, AreaWheelPicker.this.provinces)))));
            }
        });
        fill(provincePicker, provinces);
        fill(cityPicker, children(selected(provincePicker, provinces)));
        fill(districtPicker, children(selected(cityPicker, children(selected(provincePicker, provinces)))));

        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Each level is read from the one above, so a province without cities
                        // yields a null city and a null district.
                        AreaDictVo province = selected(provincePicker, AreaWheelPicker.this.provinces);
                        AreaDictVo city = selected(cityPicker, children(province));
                        AreaDictVo district = selected(districtPicker, children(city));
                        // 三级都选中才回调
                        if (onAreaSelectedListener != null && district != null) {
                            onAreaSelectedListener.onAreaSelected(province, city, district);
                        }
                    }
                })
                .create();
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        onAreaSelectedListener = listener;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Returns an empty list for a null area or a null child list, so callers never get null from
     * here.
     */
    private static List<AreaDictVo> children(AreaDictVo area) {
        return area == null || area.getList() == null ? new ArrayList<AreaDictVo>() : area.getList();
    }

    private static AreaDictVo selected(NumberPicker picker, List<AreaDictVo> list) {
        int index = picker.getValue();
        // An index beyond the list, as on the blank entry of an empty level, gives null.
        return list == null || index >= list.size() ? null : list.get(index);
    }

    private static void fill(NumberPicker picker, List<AreaDictVo> list) {
        // An empty or null list still gets one slot so the range 0 to length - 1 is never empty;
        // that slot keeps the blank string.
        String[] names = new String[list == null || list.isEmpty() ? 1 : list.size()];
        names[0] = "";
        for (int i = 0; list != null && i < list.size(); i++) {
            names[i] = list.get(i).getRegionName();
        }
        // 先清掉旧的显示值再改范围, 否则新范围与旧数组长度不符
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Every refill starts at the first entry and turns wrapping off so the wheel stops at both
        // ends.
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }
}
