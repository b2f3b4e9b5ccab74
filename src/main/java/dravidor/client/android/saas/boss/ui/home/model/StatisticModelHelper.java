/*
 * Holds a list of entries and turns each into display strings for a statistic breakdown: name,
 * count, share of the total and amount, padded so that columns line up. Subclasses supply
 * getAmount and may override getCount and getName. setData must run first: it stores the list and
 * caches the total of absolute amounts and the longest name length, which the index-based getters
 * read. Selection is a single index kept here and read by every row through isSelected.
 */
package dravidor.client.android.saas.boss.ui.home.model;

import java.util.List;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.library.utils.NumberUtils;

public abstract class StatisticModelHelper<T> {

  public static int[] COLOR = new int[] {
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

  /**
   * Cycles through the table by remainder, so id 12 picks entry 2 of the ten.
   */
  public static int getColor(int id) {
    return COLOR[id % COLOR.length];
  }

  /**
   * -1 means no row is selected; clearSelect restores it.
   */
  private int mSelectedIndex = -1;
  private int mMostLength;
  private int mTotal;
  private List<T> mData;

  public void setData(List<T> data) {
    mData = data;
    mTotal = calculateTotalAmount(data);
    mMostLength = getMostLengthName();
  }

  public boolean isSelected(int index) {
    return mSelectedIndex == index;
  }

  // 1     次   12.00
  // 120   次   12.00
  public String getFormatCountText(int index, String unit) {
    int count = getCount(mData.get(index));
    StringBuilder sb = new StringBuilder(String.valueOf(count));
    int baseLength = String.valueOf(getMaxCount()).length();
    // Two spaces are appended per missing digit. With counts up to 120, a count of 1 has length 1
    // against 3, so it gets four spaces before the unit.
    for (int i = sb.length(); i < baseLength; i++) {
      sb.append("  ");
    }
    sb.append(unit);
    return sb.toString();
  }

  private int getMaxCount() {
    int result = 0;
    if (mData != null) {
      for (T datum : mData) {
        int count = getCount(datum);
        if (result < count) {
          result = count;
        }
      }
    }
    return result;
  }

  private int getMaxAmount() {
    int result = 0;
    if (mData != null) {
      for (T datum : mData) {
        // Absolute values are compared, so a negative amount such as -5000 can set the column
        // width.
        int count = Math.abs(getAmount(datum));
        if (result < count) {
          result = count;
        }
      }
    }
    return result;
  }

  public String getName(int index) {
    return getName(mData.get(index));
  }

  //进货支出    次
  //现金支付    次
  public String getFormatNameText(int index) {
    // Pads to mMostLength cached by setData, two spaces per missing character: a 2-character name
    // against 4 gets four spaces.
    StringBuilder sb = new StringBuilder(getName(mData.get(index)));
    int baseLength = mMostLength;
    for (int i = sb.length(); i < baseLength; i++) {
      sb.append("  ");
    }
    return sb.toString();
  }

  private int getMostLengthName() {
    String name = "";
    if (mData != null) {
      for (T datum : mData) {
        String temp = getName(datum);
        if (name.length() < temp.length()) {
          name = temp;
        }
      }
    }
    // Returns the length, not the name; empty data gives 0.
    return name.length();
  }

  //¥  23.00
  //¥  20120.00
  public String getFormatAmountText(int index) {
    int amount = getAmount(mData.get(index));
    StringBuilder sb = new StringBuilder(PetStringUtil.getFormatStringByFenWithLabel(amount));
    StringBuilder base = new StringBuilder(PetStringUtil.getFormatStringByFenWithLabel(getMaxAmount()));
    // The width is the formatted length of the largest absolute amount; shorter strings get two
    // spaces per missing character.
    for (int i = sb.length(); i < base.length(); i++) {
      sb.append("  ");
    }
    return sb.toString();
  }

  // 29.4%
  public String getPercentStr(int index) {
    float percent = getPercent(index);
    StringBuilder sb = new StringBuilder(
        NumberUtils.format1Decimal(percent * 100d) + "%");
    int mPercentSize = 5;
    // Pads to 5 characters, the width of "29.4%"; a 4-character result gets one pair of spaces.
    for (int i = sb.length(); i < mPercentSize; i++) {
      sb.append("  ");
    }
    return sb.toString();
  }

  public float getPercent(int index) {
    // Share of the absolute-amount total: amounts 300 and -700 give a total of 1000, so the second
    // entry has 0.7.
    return Math.abs(getAmount(mData.get(index))) * 1f / mTotal;
  }

  private int calculateTotalAmount(List<T> data) {
    int total = 0;
    // Iterates without a null check, so setData needs a non-null list.
    for (T d : data) {
      total += Math.abs(getAmount(d));
    }
    return total;
  }

  public int getTotalCount() {
    int result = 0;
    if (mData != null) {
      for (T datum : mData) {
        result += getCount(datum);
      }
    }
    return result;
  }

  public int getTotalAmount() {
    int result = 0;
    if (mData != null) {
      for (T datum : mData) {
        // Sums signed amounts, unlike mTotal: 300 and -700 give -400 here against 1000 there.
        result += getAmount(datum);
      }
    }
    return result;
  }

  /**
   * Number of entries, not the sum of their counts, which getTotalCount gives.
   */
  public int getCount() {
    return mData == null ? 0 : mData.size();
  }

  public int getCount(T btype) {
    // Every entry counts 0 unless a subclass overrides this.
    return 0;
  }

  public String getName(T btype) {
    return "";
  }

  public void select(int index) {
    mSelectedIndex = index;
  }

  public void clearSelect() {
    mSelectedIndex = -1;
  }

  public int getAmount(int index) {
    return getAmount(mData.get(index));
  }

  public abstract int getAmount(T btype);
}
