/*
 * Renders one pet card for the member detail list from a PetBean: breed icon and name, wool-length
 * type, pet name with a gender badge, and weight. bindView caches the image and text views. bind
 * fills them from the bean in the public model field when that bean is not null. The icon URL
 * comes from ImageDisplayer.getWebP160PicUrl applied to the breed's icon, and is parsed into a Uri
 * for the FrescoImageView.
 */
package dravidor.client.android.saas.boss.ui.manage.member.model;

import android.view.View;
import android.widget.TextView;

import fanying.client.android.support.ImageDisplayer;
import fanying.client.android.utils.DrawableUtil;
import fanying.client.android.utils.java.UriUtils;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.PetBean;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;
import dravidor.client.android.saas.library.utils.NumberUtils;
import dravidor.client.android.saas.library.widget.FrescoImageView;

/**
 * <p>
 * 宠物信息
 */

public class MemberDetailPetModel extends YCEpoxyModelWithHolder<MemberDetailPetModel.InnerHolder> {
    public PetBean model;

    @Override
    public int getDefaultLayout() {
        return R.layout.member_detail_pet_model;
    }

    public MemberDetailPetModel(PetBean bean) {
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
            // This line reads breed.icon and the next reads breed.name, so breed must be set on
            // any non-null bean.
            holder.icon.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(model.breed.icon)));
            holder.breedView.setText(model.breed.name);
            holder.typeView.setText(model.getWoolLength());
            holder.nameView.setText(model.name);
            // The badge is drawn to the right of the name. A pet that is neither boy nor girl gets
            // no setCompoundDrawables call in this bind.
            if(model.isBoy()) {
                holder.nameView.setCompoundDrawables(null, null, DrawableUtil.getDrawable(
                        BaseApplication.app, R.drawable.pet_gender_boy_big), null);
            } else if(model.isGirl()) {
                holder.nameView.setCompoundDrawables(null, null, DrawableUtil.getDrawable(
                        BaseApplication.app, R.drawable.pet_gender_girl_big), null);
            }

            // The weight goes through NumberUtils.format1Decimal and gets a "kg" suffix appended.
            holder.weightView.setText(NumberUtils.format1Decimal(model.weight) + "kg");
        }
    }

    class InnerHolder extends YCEpoxyHolder {
        private FrescoImageView icon;
        private TextView breedView;
        private TextView typeView;
        private TextView nameView;
        private TextView weightView;

        @Override
        protected void bindView(View root) {
            super.bindView(root);
            icon = (FrescoImageView) root.findViewById(R.id.icon);
            breedView = (TextView) root.findViewById(R.id.breed);
            typeView = (TextView) root.findViewById(R.id.type);
            nameView = (TextView) root.findViewById(R.id.name);
            weightView = (TextView) root.findViewById(R.id.weight);
        }
    }
}
