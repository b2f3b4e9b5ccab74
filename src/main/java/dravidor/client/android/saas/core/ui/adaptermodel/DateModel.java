/*
 * Binds a single string field into a TextView of its layout through an inner view holder.
 */
package dravidor.client.android.saas.core.ui.adaptermodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class DateModel extends YCEpoxyModelWithHolder<DateModel.InnerHolder> {

    public String model;

    @Override
    public int getDefaultLayout() {
        return R.layout.layout_date_model;
    }

    public DateModel(String model) {
        this.model = model;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public void bind(InnerHolder holder) {
        super.bind(holder);
        // A null or empty model leaves the TextView's current text untouched instead of setting an
        // empty string.
        if (!TextUtils.isEmpty(model))
            holder.dateView.setText(model);

    }

    class InnerHolder extends YCEpoxyHolder {

        private TextView dateView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            // dateView is looked up once here, when the holder binds its item view, and bind then
            // writes to it.
            dateView = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
