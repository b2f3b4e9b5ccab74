/*
 * Binds one employee's sales row in an Epoxy list. The model holds an EmployeeSaleBean given at
 * construction. The holder first looks up its four TextViews in bindView, and bind then fills them
 * from that bean: the first letter of the name as an icon, the name, the role, and the formatted
 * sale amount.
 */
package dravidor.client.android.saas.boss.ui.manage.employeeSale.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.EmployeeSaleBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class EmployeeSaleListModel extends YCEpoxyModelWithHolder<EmployeeSaleListModel.InnerHolder> {
    public EmployeeSaleBean model;

    @Override
    public int getDefaultLayout() {
        return R.layout.model_employee_sale_list;
    }

    public EmployeeSaleListModel(EmployeeSaleBean bean) {
        this.model = bean;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public void bind(InnerHolder holder) {
        super.bind(holder);
        // When the bean or its employee is null, bind leaves every view untouched, so the row
        // shows whatever a previous bind set.
        if (model != null && model.employee != null) {
            String name = model.employee.employeeName;
            // The icon shows only the first character of the name, e.g. "Alice" gives "A".
            holder.iconView.setText(name.substring(0, 1));
            // Boy is checked before girl, and an employee matching neither gets the third
            // background.
            if (model.employee.isBoy()) {
                holder.iconView.setBackgroundResource(R.drawable.corners_59c1ff_bg);
            } else if (model.employee.isGirl()) {
                holder.iconView.setBackgroundResource(R.drawable.corners_f294d2_bg);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.corners_aaaaaa_bg);
            }
            holder.nameView.setText(name);
            // With no saasRole, roleView is cleared.
            if(model.employee.saasRole != null) {
                holder.roleView.setText(model.employee.saasRole.roleName);
            } else {
                holder.roleView.setText("");
            }
            // saleAmount goes in unconverted, and the fen-based helper produces the display text.
            holder.saleAmountView.setText(PetStringUtil.getFormatStringByFen(model.saleAmount));
        }
    }


    /**
     * Holds the views found once per item view, so each later bind only sets text and backgrounds.
     */
    class InnerHolder extends YCEpoxyHolder {
        private TextView iconView;
        private TextView nameView;
        private TextView roleView;
        private TextView saleAmountView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            roleView = itemView.findViewById(R.id.role);
            saleAmountView = itemView.findViewById(R.id.saleAmount);

        }
    }
}
