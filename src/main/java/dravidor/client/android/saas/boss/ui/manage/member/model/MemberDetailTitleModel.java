/*
 * Renders a single-line section heading from the String in the public model field. The member
 * detail screen uses it above its pets and number-card sections. bindView caches the title view,
 * and bind sets its text or leaves it unchanged when the string is null.
 */
package dravidor.client.android.saas.boss.ui.manage.member.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

/**
 * <p>
 * 会员详情标题
 */

public class MemberDetailTitleModel extends YCEpoxyModelWithHolder<MemberDetailTitleModel.InnerHolder> {
    /**
     * Heading text, which MemberDetailActivity resolves from a string resource before passing it
     * in.
     */
    public String model;

    @Override
    public int getDefaultLayout() {
        return R.layout.member_detail_title_model;
    }

    public MemberDetailTitleModel(String bean) {
        this.model = bean;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public void bind(InnerHolder holder) {
        super.bind(holder);
        if (model != null) {
            holder.titleView.setText(model);
        }
    }

    class InnerHolder extends YCEpoxyHolder {
        private TextView titleView;

        @Override
        protected void bindView(View root) {
            super.bindView(root);
            titleView = (TextView) root.findViewById(R.id.title);
        }
    }
}
