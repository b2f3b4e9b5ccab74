/*
 * Child model for GroupAdapter; getGroupId must match its header's getId for the head and foot
 * checks.
 */
package dravidor.client.android.saas.core.ui.adaptermodel;

import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public abstract class ItemModel<T extends YCEpoxyHolder> extends YCEpoxyModelWithHolder<T> {

    public abstract int getGroupId();
}
