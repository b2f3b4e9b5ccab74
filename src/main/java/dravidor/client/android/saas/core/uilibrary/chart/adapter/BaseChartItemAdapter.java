/*
 * Lists one legend row per StatisticHelper entry. Each row gets a rounded swatch in the color for
 * its position, the helper's formatted name, and its amount formatted by
 * PetStringUtil.getFormatStringByFenWithLabel. Rows the helper marks as selected get a faint
 * background in the same color.
 */
package dravidor.client.android.saas.core.uilibrary.chart.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedColorDrawable;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.chart.helper.StatisticHelper;

public class BaseChartItemAdapter extends BaseAdapter {

    private StatisticHelper mHelper;
    /**
     * One drawable shared by every selected row and recolored in getView for the row being drawn.
     */
    private RoundedColorDrawable mSelectDrawable;

    public BaseChartItemAdapter(StatisticHelper helper) {
        mHelper = helper;
        float radius = 6;
        mSelectDrawable = new RoundedColorDrawable(radius, Color.TRANSPARENT);
        // Alpha 25 out of 255 keeps the selection tint faint behind the row text.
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


    /**
     * Item and id are both just the position; row data is read from the helper by index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on each call; the incoming convertView is not reused.
        convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_char_info_layout, parent, false);

        View flag = convertView.findViewById(R.id.flag);
        TextView typeView = (TextView) convertView.findViewById(R.id.text);
        TextView valueView = (TextView) convertView.findViewById(R.id.price);

        // The swatch corner radius is 3dp converted to pixels, while mSelectDrawable uses a raw 6.
        float radius = ScreenUtils.dp2px(parent.getContext(), 3.0F);
        RoundedColorDrawable drawable = new RoundedColorDrawable(radius, getColor(position));


        flag.setBackgroundDrawable(drawable);

        typeView.setText(mHelper.getFormatNameText(position));

        ViewGroup.LayoutParams layoutParams = typeView.getLayoutParams();
        typeView.setLayoutParams(layoutParams);

        valueView.setText(PetStringUtil.getFormatStringByFenWithLabel(mHelper.getAmount(position)));

        if(mHelper.isSelected(position)) {
            mSelectDrawable.setColor(getColor(position));
            convertView.setBackgroundDrawable(mSelectDrawable);
        } else {
            convertView.setBackgroundDrawable(null);
        }

        return convertView;
    }

    /**
     * Uses the same static color source as BaseChartAdapter, so a row and the pie slice at the
     * same position share a color.
     */
    public int getColor(int position) {
        return StatisticHelper.getColor(position);
    }
}
