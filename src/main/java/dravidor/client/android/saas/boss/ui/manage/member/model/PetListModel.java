/*
 * Binds one pet, held as a PetBean, into a row of an Epoxy list. The model supplies the row layout
 * and a holder. The holder looks up the breed and name text views once, when its view is attached.
 * Each time the row is shown, bind copies the pet's breed, gender icon and name into those views,
 * so the holder's views must be found by bindView before bind reads them.
 */
package dravidor.client.android.saas.boss.ui.manage.member.model;

import android.view.View;
import android.widget.TextView;

import fanying.client.android.utils.DrawableUtil;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.PetBean;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class PetListModel extends YCEpoxyModelWithHolder<PetListModel.InnerHolder> {
    /**
     * May be null; bind then leaves whatever text and icon the reused holder already showed.
     */
    public PetBean model;

    public PetListModel(PetBean model) {
        this.model = model;
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.pet_list_model;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public void bind(InnerHolder holder) {
        super.bind(holder);
        if (model != null) {
            // The gender icon is only set when a breed is present, because it is drawn on the
            // breed text view. A null breed clears both the breed text and the icon.
            if (model.breed != null) {
                if (model.isBoy()) {
                    holder.breedView.setCompoundDrawables(DrawableUtil.getDrawable(BaseApplication.app, R.drawable.pet_gender_boy_small)
                            , null, null, null);
                } else if (model.isGirl()) {
                    holder.breedView.setCompoundDrawables(DrawableUtil.getDrawable(BaseApplication.app, R.drawable.pet_gender_girl_small)
                            , null, null, null);
                }
                holder.breedView.setText(model.breed.name);
            } else {
                holder.breedView.setCompoundDrawables(null, null, null, null);
                holder.breedView.setText(null);
            }
            holder.nameView.setText(model.name);
        }
    }

    /**
     * Caches the two text views so each bind skips the view lookups; its fields stay null until
     * bindView has run.
     */
    class InnerHolder extends YCEpoxyHolder{
        private TextView breedView;
        private TextView nameView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            breedView = (TextView) itemView.findViewById(R.id.breed);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
