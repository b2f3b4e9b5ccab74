/*
 * Lists the stores of the logged-in account, one row per store. onSafeCreate sets the layout,
 * builds the title bar and a RecyclerView with an adapter, and onPostCreate then requests the
 * store list. The response sets a subtitle with the store count and appends one StoreModel per
 * store. Each StoreModel binds its StoreBean's fields into the text views that StoreHolder looks
 * up once per row.
 */
package dravidor.client.android.saas.boss.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.StoreBean;
import dravidor.client.android.library.bean.StoreListBean;
import dravidor.client.android.library.controller.UserController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class StoreListActivity extends PetstarActivity {
    private TitleBar mTitleBar;
    /**
     * Created in initView and filled later by the store-list callback, so it must exist before
     * onPostCreate sends the request.
     */
    private YCEpoxyAdapter mAdapter;

    public static void launch(Activity context) {
        context.startActivity(new Intent(context, StoreListActivity.class));
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_store_list);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.store_list_title));
        mTitleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with a LoadingModel and a LoadMoreModel; store rows are added after
        // them when the response arrives.
        mAdapter = new YCEpoxyAdapter(new LoadingModel(), new LoadMoreModel());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sent from onPostCreate, after onSafeCreate has built the title bar and the adapter that
        // the callback writes to.
        UserController.getInstance().getStoreList(getLoginAccount(), new Listener<StoreListBean>() {
            @Override
            public void onNext(Controller controller, StoreListBean storeListBean) {
                super.onNext(controller, storeListBean);
                // A null bean, a null list or an empty list all skip the block, so the screen gets
                // no subtitle and no rows.
                if (storeListBean != null && storeListBean.storeList != null && !storeListBean.storeList.isEmpty()) {
                    // The store count fills the format string; with 3 stores the subtitle is
                    // store_list_small_title formatted with 3.
                    mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.store_list_small_title), storeListBean.storeList.size()));
                    mTitleBar.setSmallTitleViewColor(ContextCompat.getColor(getContext(), R.color.c999999));
                    // Rows are appended in the order the response lists the stores.
                    for (int i = 0; i < storeListBean.storeList.size(); i++) {
                        mAdapter.addItemModel(new StoreModel(storeListBean.storeList.get(i)));
                    }
                }
            }
        });
    }

    /**
     * One list row: it holds one StoreBean and binds it into a StoreHolder inflated from
     * item_me_store_list_layout.
     */
    private static class StoreModel extends YCEpoxyModelWithHolder<StoreModel.StoreHolder> {
        private StoreBean mStoreBean;

        private StoreModel(StoreBean storeBean) {
            this.mStoreBean = storeBean;
        }

        @Override
        protected StoreHolder createNewHolder() {
            return new StoreHolder();
        }

        @Override
        protected int getDefaultLayout() {
            return R.layout.item_me_store_list_layout;
        }

        /**
         * Runs after the holder's bindView has looked up the views, so every holder field is set
         * here.
         */
        @Override
        public void bind(StoreHolder holder) {
            super.bind(holder);
            holder.storeNameTxt.setText(mStoreBean.storeName);
            holder.storeNameTxt.getPaint().setFakeBoldText(true);
            holder.storeAddressTxt.setText(mStoreBean.address);
            holder.storeTelTxt.setText(mStoreBean.storeTel);
            // Shows validDate only up to its last space, so a value "d1 t1" shows "d1". A null
            // value, or one with no space, gives an empty expiry text.
            if (mStoreBean.validDate != null && mStoreBean.validDate.contains(" ")) {
                holder.storeExpireTxt.setText(String.format(PetStringUtil.getString(R.string.store_list_expire_time), mStoreBean.validDate.substring(0, mStoreBean.validDate.lastIndexOf(" "))));
            } else {
                holder.storeExpireTxt.setText("");
            }

            // With status 1 the text and colour come from auditStatus: 1 or 4 gives status_1, 2 or
            // 5 gives status_2, 3 or 6 gives status_3, and 7 gives status_4. For example
            // auditStatus 5 shows status_2 in c00a29a.
            if (mStoreBean.status == 1) {
                if (mStoreBean.auditStatus == 1 || mStoreBean.auditStatus == 4) {
                    holder.storeStatusTxt.setText(PetStringUtil.getString(R.string.store_list_status_1));
                    holder.storeStatusTxt.setTextColor(ContextCompat.getColor(holder.storeStatusTxt.getContext(), R.color.c227eea));

                } else if (mStoreBean.auditStatus == 2 || mStoreBean.auditStatus == 5) {
                    holder.storeStatusTxt.setText(PetStringUtil.getString(R.string.store_list_status_2));
                    holder.storeStatusTxt.setTextColor(ContextCompat.getColor(holder.storeStatusTxt.getContext(), R.color.c00a29a));

                } else if (mStoreBean.auditStatus == 3 || mStoreBean.auditStatus == 6) {
                    holder.storeStatusTxt.setText(PetStringUtil.getString(R.string.store_list_status_3));
                    holder.storeStatusTxt.setTextColor(ContextCompat.getColor(holder.storeStatusTxt.getContext(), R.color.ff4444));

                } else if (mStoreBean.auditStatus == 7) {
                    holder.storeStatusTxt.setText(PetStringUtil.getString(R.string.store_list_status_4));
                    holder.storeStatusTxt.setTextColor(ContextCompat.getColor(holder.storeStatusTxt.getContext(), R.color.c666666));

                } else {
                    // Any other auditStatus clears the text and sets no colour.
                    holder.storeStatusTxt.setText("");
                }

            } else {
                // Any status other than 1 shows status_4 in c666666, whatever auditStatus holds.
                holder.storeStatusTxt.setText(PetStringUtil.getString(R.string.store_list_status_4));
                holder.storeStatusTxt.setTextColor(ContextCompat.getColor(holder.storeStatusTxt.getContext(), R.color.c666666));
            }
        }

        /**
         * Finds the five text views once per row view, so bind can set them without further
         * lookups.
         */
        static class StoreHolder extends YCEpoxyHolder {
            private TextView storeNameTxt;
            private TextView storeAddressTxt;
            private TextView storeTelTxt;
            private TextView storeExpireTxt;
            private TextView storeStatusTxt;

            @Override
            protected void bindView(View itemView) {
                super.bindView(itemView);
                storeNameTxt = (TextView) itemView.findViewById(R.id.txt_store_name);
                storeAddressTxt = (TextView) itemView.findViewById(R.id.txt_store_address);
                storeTelTxt = (TextView) itemView.findViewById(R.id.txt_store_tel);
                storeExpireTxt = (TextView) itemView.findViewById(R.id.txt_store_expire);
                storeStatusTxt = (TextView) itemView.findViewById(R.id.txt_store_status);
            }
        }
    }
}
