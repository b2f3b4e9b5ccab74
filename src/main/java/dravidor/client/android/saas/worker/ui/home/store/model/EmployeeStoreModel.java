/*
 * Binds one row of the store list. It holds a store bean and a flag saying whether this is the
 * current store. On bind it copies the name, address and telephone into the row, shows the current
 * tag only for the current store, and shows the state label only when the bean reports it is to be
 * activated. The nested holder looks up the views once, so bind only sets values.
 */
package dravidor.client.android.saas.worker.ui.home.store.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.EmployeeStoreBean;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class EmployeeStoreModel extends YCEpoxyModelWithHolder<EmployeeStoreModel.EmployeeStoreHolder> {
    private EmployeeStoreBean mStoreBean;
    /**
     * Fixed when the model is built, so moving the current store means building new models, as
     * addItemModels does.
     */
    private boolean mIsCurrent;

    public EmployeeStoreModel(EmployeeStoreBean employeeStoreBean, boolean isCurrent) {
        mStoreBean = employeeStoreBean;
        mIsCurrent = isCurrent;
    }

    @Override
    protected EmployeeStoreHolder createNewHolder() {
        return new EmployeeStoreHolder();
    }

    @Override
    public void bind(EmployeeStoreHolder holder) {
        super.bind(holder);
        // With a null bean no view is touched, so the holder keeps whatever values it last showed.
        if (mStoreBean != null) {
            holder.currentTagView.setVisibility(mIsCurrent ? View.VISIBLE : View.GONE);
            holder.nameView.setText(mStoreBean.getStoreName());
            holder.addressView.setText(mStoreBean.getAddress());
            holder.telephoneView.setText(mStoreBean.getStoreTel());
            holder.stateView.setVisibility(mStoreBean.isTobeActivated() ? View.VISIBLE : View.GONE);
            holder.stateView.setVisibility(!mStoreBean.isTobeActivated() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_employee_store_layout;
    }

    class EmployeeStoreHolder extends YCEpoxyHolder {
        TextView nameView;
        TextView addressView;
        TextView telephoneView;
        TextView stateView;
        View currentTagView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            addressView = (TextView) itemView.findViewById(R.id.address);
            telephoneView = (TextView) itemView.findViewById(R.id.tel);
            stateView = (TextView) itemView.findViewById(R.id.state);
            currentTagView = itemView.findViewById(R.id.tag_current_view);
        }
    }
}
