/*
 * Keeps three NumberPicker columns in step with nested option lists. setPicker stores the lists
 * and fills the first column. Every change to column 0 or 1, whether by the user or by
 * setSelectOptions, runs refreshColumns for the columns after it. refreshColumns picks each later
 * column's list from the current indices before it and hides a column that has no list.
 * getCurrentItems and setSelectOptions then act only on the visible columns.
 */
package fanying.client.android.uilibrary.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to three linked wheel columns: the second column lists the options under the first
 * column's choice, the third those under the first two. Changing a column rebuilds the ones after
 * it, keeping their index where it still exists.
 */
public class CharacterPickerView extends LinearLayout {
    /**
     * All three columns always exist; an unused one is GONE, and with equal weights the visible
     * ones share the width.
     */
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private List<String> mOptions1;
    private List<List<String>> mOptions2;
    private List<List<List<String>>> mOptions3;

    public CharacterPickerView(Context context) {
        this(context, null);
    }

    public CharacterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < mWheels.length; i++) {
            final int column = i;
            NumberPicker wheel = new NumberPicker(context);
            // Stops the picker's text field from taking focus, so a column cannot be edited by
            // typing.
            wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (column < 2) {
                        refreshColumns(column + 1);
                    }
                }
            });
            wheel.setVisibility(GONE);
            mWheels[i] = wheel;
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setPicker(List<String> options1, List<List<String>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<String> options1, List<List<String>> options2, List<List<List<String>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        setValues(mWheels[0], options1, 0);
        refreshColumns(1);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] options = {option1, option2, option3};
        for (int i = 0; i < mWheels.length; i++) {
            NumberPicker wheel = mWheels[i];
            if (wheel.getVisibility() == VISIBLE) {
                // Requested indices are clamped to the column's range, e.g. 7 on a five-entry
                // column becomes 4.
                wheel.setValue(Math.max(wheel.getMinValue(), Math.min(options[i], wheel.getMaxValue())));
                if (i < 2) {
                    // The next column is rebuilt from this choice before its own index is set, so
                    // that index is clamped against the right list.
                    refreshColumns(i + 1);
                }
            }
        }
    }

    /** Selected index of each column; 0 for a column not in use. */
    public int[] getCurrentItems() {
        int[] items = new int[mWheels.length];
        for (int i = 0; i < mWheels.length; i++) {
            items[i] = mWheels[i].getVisibility() == VISIBLE ? mWheels[i].getValue() : 0;
        }
        return items;
    }

    /** Rebuilds the columns from {@code from} on, from the choices of the columns before it. */
    private void refreshColumns(int from) {
        for (int column = from; column < mWheels.length; column++) {
            List<String> values = null;
            // Column 0's index does not change in this loop, but column 1's can, so column 2 reads
            // it only after column 1 has been rebuilt.
            int i1 = mWheels[0].getValue();
            // An index past the end of an outer list leaves values null, which hides the column.
            if (column == 1 && mOptions2 != null && i1 < mOptions2.size()) {
                values = mOptions2.get(i1);
            } else if (column == 2 && mOptions3 != null && i1 < mOptions3.size()
                    && mWheels[1].getVisibility() == VISIBLE && mWheels[1].getValue() < mOptions3.get(i1).size()) {
                values = mOptions3.get(i1).get(mWheels[1].getValue());
            }
            // The column keeps its old index where the new list is long enough, e.g. index 3 over
            // a two-entry list becomes 1.
            setValues(mWheels[column], values, mWheels[column].getValue());
        }
    }

    private static void setValues(NumberPicker wheel, List<String> values, int keepIndex) {
        if (values == null || values.isEmpty()) {
            // A hidden column keeps its old range and value, which getCurrentItems reports as 0.
            wheel.setVisibility(GONE);
            return;
        }
        // Displayed values must be cleared before the range shrinks below their count.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.size() - 1);
        wheel.setDisplayedValues(new ArrayList<String>(values).toArray(new String[values.size()]));
        wheel.setValue(Math.min(keepIndex, values.size() - 1));
        wheel.setVisibility(VISIBLE);
    }
}
