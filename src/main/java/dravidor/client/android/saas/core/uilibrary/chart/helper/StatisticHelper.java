/*
 * Holds a list of chart items and derives totals, percentages, colors and column-aligned text from
 * them through three hooks: the abstract getAmount, plus getCount and getName, which default to 0
 * and "". setData must be called before the index-based getters, because they read the stored list
 * and getPercent divides by the total that setData caches. The text formatters pad each value with
 * spaces toward the widest value in the list so that legend rows line up. A single selected index
 * is kept, with -1 meaning none.
 */
package dravidor.client.android.saas.core.uilibrary.chart.helper;

import java.util.List;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.library.utils.NumberUtils;

public abstract class StatisticHelper<T> {
    private List<T> mData;
    private int mTotal;

    private int mSelectedIndex = -1;

    private int mMostLength;

    /**
     * Palette shared by every chart; getColor wraps the position modulo its length, so with these
     * 10 entries position 12 takes entry 2.
     */
    public static int[] COLOR = new int[]{
            -209838,
            -10894849,
            -32897,
            -8850804,
            -13250095,
            -23189,
            -9333249,
            -29458,
            -3959311,
            -12198550};

    public static int getColor(int position) {
        return COLOR[position % COLOR.length];
    }

    /**
     * The absolute-amount total and the longest name length are computed once here, so later
     * changes to the list are not seen by getPercent or getFormatNameText until setData is called
     * again.
     */
    public void setData(List<T> data) {
        mData = data;
        mTotal = calculateTotalAmount(data);
        mMostLength = getMostLengthName();
    }

    public boolean isSelected(int index) {
        return mSelectedIndex == index;
    }

    /**
     * Appends two spaces for each character the count is shorter than the largest count; with a
     * count of 7 and a largest count of 120, the loop runs twice and yields "7" plus four spaces,
     * then the unit.
     */
    public String getFormatCountText(int index, String unit) {
        int count = getCount(mData.get(index));
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(count));

        // The largest count is rescanned from the whole list on every call rather than cached.
        int countSize = String.valueOf(getMaxCount()).length();
        for (int i = stringBuilder.length(); i < countSize; i++) {
            stringBuilder.append("  ");
        }

        stringBuilder.append(unit);

        return stringBuilder.toString();

    }

    private int getMaxCount() {
        int length = 0;
        if (mData != null) {
            for (T data : mData) {
                int count = getCount(data);
                if (length < count) {
                    length = count;
                }
            }
        }

        return length;
    }

    /**
     * Compares magnitudes, so an amount of -500 outranks 300 when the widest amount text is sized.
     */
    private int getMaxAmount() {
        int length = 0;
        if (mData != null) {
            for (T data : mData) {
                int amount = Math.abs(getAmount(data));
                if (length < amount) {
                    length = amount;
                }
            }
        }

        return length;
    }

    public String getName(int index) {
        return getName(mData.get(index));
    }

    /**
     * Pads against the name length cached by setData, two spaces per missing character.
     */
    public String getFormatNameText(int index) {
        StringBuilder stringBuilder = new StringBuilder(getName(mData.get(index)));
        for (int i = stringBuilder.length(); i < mMostLength; i++) {
            stringBuilder.append("  ");
        }

        return stringBuilder.toString();
    }

    private int getMostLengthName() {
        String string = "";
        if (mData != null) {
            for (T data : mData) {
                String currentName = getName(data);
                if (string.length() < currentName.length()) {
                    string = currentName;
                }
            }
        }

        return string.length();
    }

    /**
     * The width target is the formatted text of the largest magnitude, so a shorter formatted
     * amount gets two spaces per character it falls short.
     */
    public String getFormatAmountText(int index) {
        int amount = getAmount(mData.get(index));
        StringBuilder amountBuilder = new StringBuilder(PetStringUtil.getFormatStringByFenWithLabel(amount));
        StringBuilder maxBuilder = new StringBuilder(PetStringUtil.getFormatStringByFenWithLabel(getMaxAmount()));
        for (int i = amountBuilder.length(); i < maxBuilder.length(); i++) {
            amountBuilder.append("  ");
        }

        return amountBuilder.toString();
    }

    /**
     * Text shorter than 5 characters gets two spaces per missing character; longer text is left as
     * is.
     */
    public String getPercentStr(int index) {
        float percent = getPercent(index);

        StringBuilder stringBuilder = new StringBuilder(NumberUtils.format1Decimal(100.0 * percent) + "%");

        int mPercentSize = 5;
        for (int i = stringBuilder.length(); i < mPercentSize; i++) {
            stringBuilder.append("  ");
        }
        return stringBuilder.toString();
    }

    /**
     * Uses magnitudes over the cached magnitude total, so every item is non-negative and they add
     * up to 1: amounts 30 and -10 give a total of 40 and percents 0.75 and 0.25.
     */
    public float getPercent(int position) {
        return Math.abs(getAmount(mData.get(position))) * 1f / mTotal;
    }

    public int getAmount(int position) {
        return getAmount(mData.get(position));
    }

    private int calculateTotalAmount(List<T> data) {
        int total = 0;
        for (T t : data) {
            total += Math.abs(getAmount(t));
        }

        return total;
    }

    public int getTotalCount() {
        int total = 0;
        if (mData != null) {
            for (T t : mData) {
                total += getCount(t);
            }
        }
        return total;
    }

    /**
     * Signed sum, unlike the cached total: amounts 30 and -10 give 20 here but 40 in getPercent.
     */
    public int getTotalAmount() {
        int total = 0;
        if (mData != null) {
            for (T t : mData) {
                total += getAmount(t);
            }
        }
        return total;
    }

    /**
     * Number of items in the list, not the per-item count from getCount(T).
     */
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * The index is stored without a range check; isSelected simply compares against it.
     */
    public void select(int index) {
        mSelectedIndex = index;
    }

    public void clearSelect() {
        mSelectedIndex = -1;
    }

    public abstract int getAmount(T t);

    public int getCount(T t) {
        return 0;
    }

    public String getName(T t) {
        return "";
    }
}
