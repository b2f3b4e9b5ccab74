/*
 * Shows the member section of an order detail and hands the phone action to a subclass. bind
 * chooses between a visitor display, used when no MemberBean is set or its memberId is 1, and a
 * member display with name, grade and, if present, phone number. A click on the phone icon is
 * forwarded to the abstract onClickPhone. The holder finds seven views in bindView.
 */
package dravidor.client.android.saas.boss.ui.manage.order.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fanying.client.android.uilibrary.utils.OnNotFastClickListener;

import dravidor.client.android.library.bean.MemberBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

/**
 * 会员界面
 */
public abstract class OederDetailMemberModel extends YCEpoxyModelWithHolder<OederDetailMemberModel.InnerHolder> {

    public MemberBean model;

    public OederDetailMemberModel(MemberBean model){
        this.model = model;
    }

    @Override
    protected OederDetailMemberModel.InnerHolder createNewHolder() {
        return new OederDetailMemberModel.InnerHolder();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.order_detail_member_model;
    }

    @Override
    public void bind(OederDetailMemberModel.InnerHolder holder) {
        super.bind(holder);
        // The null check comes first, so memberId is never read on a null bean.
        if(model == null || model.memberId == 1){
            holder.nameView.setText(PetStringUtil.getString(R.string.visitor));
            holder.phoneIcon.setVisibility(View.GONE);
            holder.phoneLineView.setVisibility(View.GONE);
            holder.gradeLayout.setVisibility(View.GONE);
        }else{
            holder.nameView.setText(model.memberName);
            // gradeLayout is turned back on here because the visitor branch hides it and holders
            // are reused.
            holder.gradeLayout.setVisibility(View.VISIBLE);
            // Grade name is written when a grade exists; otherwise the grade view is cleared.
            if(model.grade != null){
                holder.gradeView.setText(model.grade.memberGradeName);
            }else{
                holder.gradeView.setText("");
            }
            // TextUtils.isEmpty is true for both null and "", and either case hides the icon, its
            // divider, the number and the grade divider together; otherwise all four are shown.
            if(TextUtils.isEmpty(model.phoneNumber)){
                holder.phoneIcon.setVisibility(View.GONE);
                holder.phoneLineView.setVisibility(View.GONE);
                holder.numbersView.setVisibility(View.GONE);
                holder.gradeLine.setVisibility(View.GONE);
            }else{
                holder.phoneIcon.setVisibility(View.VISIBLE);
                holder.phoneLineView.setVisibility(View.VISIBLE);
                holder.numbersView.setVisibility(View.VISIBLE);
                holder.gradeLine.setVisibility(View.VISIBLE);
                holder.numbersView.setText(model.phoneNumber);
                // The click goes through OnNotFastClickListener, whose onSafeClickNotFast calls
                // the subclass's onClickPhone.
                holder.phoneIcon.setOnClickListener(new OnNotFastClickListener() {
                    @Override
                    public void onSafeClickNotFast(View v) {
                        onClickPhone();
                    }
                });
            }
        }
    }

    class InnerHolder extends YCEpoxyHolder {
        private TextView nameView;
        private TextView gradeView;
        private TextView numbersView;
        private ImageView phoneIcon;
        private View phoneLineView;
        private View gradeLayout;
        private View gradeLine;
        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            nameView = itemView.findViewById(R.id.name);
            gradeView = itemView.findViewById(R.id.grade);
            numbersView = itemView.findViewById(R.id.phone);
            phoneIcon = itemView.findViewById(R.id.phone_icon);
            phoneLineView = itemView.findViewById(R.id.phone_line);
            gradeLayout = itemView.findViewById(R.id.grade_layout);
            gradeLine = itemView.findViewById(R.id.grade_line);
        }
    }

    /**
     * Implemented by whatever creates this model; it is called only from the phone icon's listener
     * set in bind.
     */
    abstract public void onClickPhone();
}
