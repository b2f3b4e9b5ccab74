/*
 * Renders one employee as a list row for an Epoxy-style adapter. The constructor stores the
 * EmployeeBean, bind fills the holder's views from it, and a tap on the phone icon is forwarded to
 * the abstract onClickPhone that each subclass supplies. InnerHolder looks up the row's views once
 * in bindView so that bind can reuse them on every call.
 */
package dravidor.client.android.saas.boss.ui.manage.employee.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fanying.client.android.uilibrary.utils.OnNotFastClickListener;

import dravidor.client.android.library.bean.EmployeeBean;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public abstract class EmployeeListModel extends YCEpoxyModelWithHolder<EmployeeListModel.InnerHolder> {
    @Override
    public int getDefaultLayout() {
        return R.layout.model_employee_list;
    }

    /**
     * Public and mutable, and bind reads it on every call, so a change shows on the next bind;
     * when it is null, bind leaves the row's views untouched.
     */
    public EmployeeBean model;

    public EmployeeListModel(EmployeeBean rankingBean) {
        this.model = rankingBean;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public void bind(InnerHolder holder) {
        super.bind(holder);
        if (model != null) {
            String name = model.employeeName;
            // The icon shows the first character of the employee name, so "Alice" gives "A".
            holder.iconView.setText(name.substring(0, 1));
            // The background drawable is chosen by gender, checking boy first and then girl, with
            // a third drawable for every other case.
            if (model.isBoy()) {
                holder.iconView.setBackgroundResource(R.drawable.corners_59c1ff_bg);
            } else if (model.isGirl()) {
                holder.iconView.setBackgroundResource(R.drawable.corners_f294d2_bg);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.corners_aaaaaa_bg);
            }
            holder.nameView.setText(name);
            // With no role, the role view's text is cleared.
            if (model.saasRole != null) {
                holder.roleView.setText(model.saasRole.roleName);
            } else {
                holder.roleView.setText("");
            }
            holder.phoneView.setText(model.phoneNumber);
            // A new listener is set on each bind and replaces the one left by the previously bound
            // employee.
            holder.phoneIconView.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View view) {
                    onClickPhone();
                }
            });
        }
    }

    /**
     * Called only from the phone icon's click listener; what a tap does is left entirely to the
     * subclass.
     */
    public abstract void onClickPhone();

    class InnerHolder extends YCEpoxyHolder {
        private TextView iconView;
        private TextView nameView;
        private TextView roleView;
        private TextView phoneView;
        private ImageView phoneIconView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            iconView = (TextView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            roleView = (TextView) itemView.findViewById(R.id.role);
            phoneView = (TextView) itemView.findViewById(R.id.phone);
            phoneIconView = (ImageView) itemView.findViewById(R.id.phone_icon);
        }
    }
}
