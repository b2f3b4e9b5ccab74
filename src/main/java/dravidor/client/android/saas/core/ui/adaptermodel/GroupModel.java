/*
 * Header model for GroupAdapter. getId keys its group, and the adapter calls onGroupExpand or
 * onGroupUnExpand so subclasses can read the state through isExpand.
 */
package dravidor.client.android.saas.core.ui.adaptermodel;

import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public abstract class GroupModel<T extends YCEpoxyHolder> extends YCEpoxyModelWithHolder<T> {

    private boolean mIsExpand;

    public abstract int getId();

    public void onGroupExpand() {
        mIsExpand = true;
    }

    public void onGroupUnExpand() {
        mIsExpand = false;
    }

    protected boolean isExpand() {
        return mIsExpand;
    }

}
