/*
 * Renders one row of the member list: a letter avatar coloured by gender, name, grade, one wallet
 * amount chosen by the sort type, registration date and a nested list of the member's pets. The
 * holder builds its own RecyclerView and PetListAdapter once, in bindView. bind fills the text
 * views from the MemberBean and hands the pets to that adapter, doing nothing for a null bean.
 */
package dravidor.client.android.saas.boss.ui.manage.member.model;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyAdapter;

import java.util.Collection;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.MemberBean;
import dravidor.client.android.library.bean.PetBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.library.utils.PetTimeUtils;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

/**
 * <p>
 * 会员列表项
 */

public class MemberListModel extends YCEpoxyModelWithHolder<MemberListModel.InnerHolder> {
    public MemberBean model;
    /**
     * Sort mode fixed at construction. Only the value 2 is treated specially: it selects
     * heapAmount with the recharge_total label.
     */
    public int mSortType;

    @Override
    public int getDefaultLayout() {
        return R.layout.member_list_model;
    }

    public MemberListModel(MemberBean bean, int sortType) {
        this.model = bean;
        this.mSortType = sortType;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public void bind(InnerHolder holder) {
        super.bind(holder);
        if (model != null) {
            String name = model.memberName;
            // The avatar shows the first character of the name, so "Ab" shows "A". An empty or
            // null name leaves the avatar's text and background as they are.
            if(!TextUtils.isEmpty(name)) {
                holder.iconView.setText(name.substring(0, 1));
                // Boy, girl and any other gender each get their own background drawable.
                if(model.isBoy()) {
                    holder.iconView.setBackgroundResource(R.drawable.corners_59c1ff_bg);
                } else if(model.isGirl()) {
                    holder.iconView.setBackgroundResource(R.drawable.corners_f294d2_bg);
                } else {
                    holder.iconView.setBackgroundResource(R.drawable.corners_aaaaaa_bg);
                }
            }
            holder.nameView.setText(name);
            // A missing grade clears the grade text.
            if (model.grade != null) {
                holder.gradeView.setText(model.grade.memberGradeName);
            } else {
                holder.gradeView.setText("");
            }

            if (model.wallet != null) {
                // With mSortType 2 the row shows wallet.heapAmount under recharge_total. Any other
                // value, such as 1, shows wallet.rechargeBalance under member_balance.
                if(mSortType == 2) {
                    holder.moneyView.setText(PetStringUtil.getFormatStringByFen(model.wallet.heapAmount));
                    holder.typeView.setText(PetStringUtil.getString(R.string.recharge_total));
                } else {
                    holder.moneyView.setText(PetStringUtil.getFormatStringByFen(model.wallet.rechargeBalance));
                    holder.typeView.setText(PetStringUtil.getString(R.string.member_balance));
                }
            } else {
                // Without a wallet the amount reads as a formatted zero, and the type label is not
                // set here.
                holder.moneyView.setText(PetStringUtil.getFormatStringByFen(0));
            }
            holder.dateView.setText(PetTimeUtils.getDataBySplit(model.registerDate, 0));

            // Refills the nested list from this member's pets on every bind.
            holder.petListAdapter.addMemberModels(model.pets);
        }
    }

    class InnerHolder extends YCEpoxyHolder {
        private TextView iconView;
        private TextView nameView;
        private TextView gradeView;
        private TextView moneyView;
        private TextView dateView;
        private TextView typeView;
        private PetListAdapter petListAdapter;
        private RecyclerView recyclerView;

        @Override
        protected void bindView(View root) {
            super.bindView(root);
            iconView = (TextView) root.findViewById(R.id.icon);
            nameView = (TextView) root.findViewById(R.id.name);
            gradeView = (TextView) root.findViewById(R.id.grade);
            moneyView = (TextView) root.findViewById(R.id.money);
            dateView = (TextView) root.findViewById(R.id.date);
            typeView = (TextView) root.findViewById(R.id.type);

            // The nested list and its adapter are created once per holder, when the row view is
            // bound to it, not on every bind.
            recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.app));
            recyclerView.setItemAnimator(null);
            petListAdapter = new PetListAdapter();
            recyclerView.setAdapter(petListAdapter);
        }
    }

    private class PetListAdapter extends EpoxyAdapter {
        private void addMemberModels(Collection<PetBean> beens) {
            // Clearing first means a reused row never keeps the previous member's pets. A null or
            // empty collection leaves the nested list empty.
            removeAllModels();
            if (beens != null && !beens.isEmpty()) {
                for (PetBean bean : beens) {
                    PetListModel model = new PetListModel(bean);
                    addModel(model);
                }
            }
        }
    }
}
