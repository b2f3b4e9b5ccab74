/*
 * Builds the legend rows for a chart from the same StatisticModelHelper the chart reads. Each
 * entry gets one row with a coloured flag, the helper's formatted name and its amount formatted as
 * a price. The selected entry's row also gets a faint background tinted in that entry's colour.
 */
package dravidor.client.android.saas.boss.ui.home.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedColorDrawable;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.model.StatisticModelHelper;

public class BaseChartItemAdapter extends BaseAdapter {

    private StatisticModelHelper mHelper;

    /**
     * This one drawable is shared by every row; its colour is set to the entry's colour each time
     * a selected row is drawn.
     */
    private RoundedColorDrawable mSelectDrawable;

    public BaseChartItemAdapter(StatisticModelHelper helper) {
        mHelper = helper;
        // It starts with radius 6 and colour 0. An alpha of 25 out of 255 (about 10% opacity)
        // turns the entry colour into a light tint.
        mSelectDrawable = new RoundedColorDrawable(6, 0);
        mSelectDrawable.setAlpha(25);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHelper.getCount();
    }

    @Override
    public Object getItem(int i) {
        // Items are identified only by their position, which is also the index the helper is asked
        // about.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_char_info_layout, viewGroup, false);
        View flagView = itemView.findViewById(R.id.flag);
        TextView nameTextView = (TextView) itemView.findViewById(R.id.text);
        TextView priceTextView = (TextView) itemView.findViewById(R.id.price);
        // The flag has 3dp rounded corners and uses the same colour as the matching chart slice.
        Drawable flagDrawable = new RoundedColorDrawable(ScreenUtils.dp2px(viewGroup.getContext(), 3), getColor(i));
        flagView.setBackgroundDrawable(flagDrawable);

        nameTextView.setText(mHelper.getFormatNameText(i));
        ViewGroup.LayoutParams layoutParams = nameTextView.getLayoutParams();
        nameTextView.setLayoutParams(layoutParams);
        priceTextView.setText(PetStringUtil.getFormatStringByFenWithLabel(mHelper.getAmount(i)));

        // Unselected rows get their background cleared explicitly, so a row never keeps the tint.
        if (mHelper.isSelected(i)) {
            mSelectDrawable.setColor(getColor(i));
            itemView.setBackgroundDrawable(mSelectDrawable);
        } else {
            itemView.setBackgroundDrawable(null);
        }

        return itemView;
    }

    public int getColor(int i) {
        return StatisticModelHelper.getColor(i);
    }

}
