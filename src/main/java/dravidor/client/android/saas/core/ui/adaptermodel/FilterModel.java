/*
 * Binds a one-line filter summary into a TextView: an optional date range built from beginData and
 * endData, followed by optional free text. The constructors and updata overloads only set fields,
 * and the text is rebuilt from them on each bind.
 */
package dravidor.client.android.saas.core.ui.adaptermodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import fanying.client.android.utils.TimeUtils;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class FilterModel extends YCEpoxyModelWithHolder<FilterModel.InnerHolder> {

    public long beginData;
    public long endData;
    public String filterContent;

    @Override
    public int getDefaultLayout() {
        return R.layout.layout_filter_model;
    }

    public FilterModel(long beginData, long endData) {
        this.beginData = beginData;
        this.endData = endData;
    }

    public FilterModel(String filterContent) {
        this.filterContent = filterContent;
    }

    public FilterModel(long beginData, long endData, String filterContent) {
        this.beginData = beginData;
        this.endData = endData;
        this.filterContent = filterContent;
    }

    /**
     * Leaves filterContent as it was; use the three-argument form to change both.
     */
    public void updata(long beginData, long endData) {
        this.beginData = beginData;
        this.endData = endData;
    }

    public void updata(long beginData, long endData, String filterContent) {
        this.beginData = beginData;
        this.endData = endData;
        this.filterContent = filterContent;
    }

    public void updata(String filterContent) {
        this.filterContent = filterContent;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public void bind(InnerHolder holder) {
        super.bind(holder);
         StringBuilder stringBuilder = new StringBuilder();
        // The range shows only when beginData is positive and not after endData. The string-only
        // constructor leaves both times at 0, so it never shows a range. Equal values show the
        // same day on both sides.
        if (beginData > 0 && beginData <= endData) {
            String queryDateFrom = TimeUtils.timeFormat("yyyy.MM.dd", beginData);
            String queryDateTo = TimeUtils.timeFormat("yyyy.MM.dd", endData);
            stringBuilder.append(queryDateFrom).append(PetStringUtil.getString(R.string.filter_and)).append(queryDateTo);
        }
        if (!TextUtils.isEmpty(filterContent)) {
            // A full-width comma separates the two parts only when a date range was written. With
            // beginData 0 and filterContent "Dog", the text is just "Dog".
            if (!TextUtils.isEmpty(stringBuilder.toString()))
                stringBuilder.append("，");
            stringBuilder.append(filterContent);
        }
        // When neither part applies, the text is set to an empty string, which clears any earlier
        // value.
        holder.dateView.setText(stringBuilder.toString());
    }

    class InnerHolder extends YCEpoxyHolder {

        private TextView dateView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            dateView = (TextView) itemView.findViewById(R.id.filter_content);

        }
    }
}
