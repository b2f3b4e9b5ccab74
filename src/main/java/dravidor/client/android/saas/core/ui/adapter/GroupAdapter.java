/*
 * Adds expandable groups to an Epoxy-based adapter. Each group is a header GroupModel followed by
 * its ItemModel children, and both are indexed by the header's getId in two SparseArrays. Clicking
 * a header toggles the children through showGroup and hideGroup, which update the header's expand
 * flag, rebind it, and show or hide the children. Two item decorations use the same index to ask
 * whether an item is the first or last child of its group, and size gaps and backgrounds to match.
 */
package dravidor.client.android.saas.core.ui.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;

import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.utils.ScreenUtils;

import java.util.Iterator;
import java.util.List;

import dravidor.client.android.saas.core.ui.adaptermodel.GroupModel;
import dravidor.client.android.saas.core.ui.adaptermodel.ItemModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;

public class GroupAdapter extends YCEpoxyAdapter {

    /**
     * Holds the children for each group id, in the order they were added. The first and last
     * entries decide the head and foot items for the decorations.
     */
    private SparseArray<List<? extends ItemModel<?>>> itemModelList = new SparseArray<>();
    /**
     * Holds header models under the same ids. showGroup and hideGroup expect an entry here
     * whenever itemModelList has one.
     */
    private SparseArray<GroupModel<?>> groupModelList = new SparseArray<>();

    public GroupAdapter(LoadingModel loadingModel, LoadMoreModel loadMoreModel) {
        super(loadingModel, loadMoreModel);
    }

    /**
     * The header is added before its children, so it sits above them in adapter order. With null
     * itemModels no children entry is stored, so show, hide and the header click do nothing for
     * that group. A repeated id replaces both map entries but leaves the earlier models in the
     * adapter.
     */
    public void addGroupModels(final GroupModel<?> groupModel, List<? extends ItemModel<?>> itemModels, boolean isExpand) {
        groupModelList.put(groupModel.getId(), groupModel);
        addItemModel(groupModel);
        if (itemModels != null) {
            itemModelList.put(groupModel.getId(), itemModels);
            addItemModels(itemModels);
        }
        if (isExpand) {
            showGroup(groupModel.getId());
        } else {
            hideGroup(groupModel.getId());
        }
        // The id is copied into a final local so the click listener can use it after this call
        // returns.
        final int id = groupModel.getId();
        groupModel.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A group counts as shown if any child is shown, so a partly shown group collapses
                // on click.
                if (isShow(id)) {
                    hideGroup(id);
                } else {
                    showGroup(id);
                }
            }
        });
    }

    public void addGroupModels(GroupModel<?> groupModel, List<? extends ItemModel<?>> itemModels) {
        addGroupModels(groupModel, itemModels, true);
    }

    /**
     * Returns false for an unknown id, for a group added without children, and for a group whose
     * child list is empty.
     */
    public boolean isShow(int groupId) {
        List<? extends ItemModel<?>> models = itemModelList.get(groupId);
        if (models != null) {
            Iterator<? extends ItemModel<?>> iterator = models.iterator();
            while (iterator.hasNext()) {
                ItemModel<?> model = iterator.next();
                if (model.isShown()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showGroup(int groupId) {
        List<? extends ItemModel<?>> models = itemModelList.get(groupId);
        if (models != null) {
            // The header's expand flag is set and the header is re-notified before the children
            // appear, so its bound view can reflect the new state.
            GroupModel groupModel = groupModelList.get(groupId);
            groupModel.onGroupExpand();
            notifyModel(groupModel);
            showModels(models.toArray(new ItemModel[0]));
        }
    }

    public void hideGroup(int groupId) {
        List<? extends ItemModel<?>> models = itemModelList.get(groupId);
        if (models != null) {
            GroupModel groupModel = groupModelList.get(groupId);
            groupModel.onGroupUnExpand();
            notifyModel(groupModel);
            hideModels(models.toArray(new ItemModel[0]));
        }
    }

    /**
     * The group indexes are cleared along with the adapter's models, so old ids no longer drive
     * show, hide or the decorations.
     */
    @Override
    public void clearAllItemModel() {
        itemModelList.clear();
        groupModelList.clear();
        super.clearAllItemModel();
    }

    /**
     * Returns true when the item equals the first child registered under its getGroupId. An item
     * in an unknown group returns false, and in a one-item group the same item is both head and
     * foot.
     */
    private boolean isHeadModel(ItemModel itemModel) {
        int groupId = itemModel.getGroupId();
        List<? extends ItemModel> items = itemModelList.get(groupId);
        if (items != null) {
            if (items.size() > 0) {
                ItemModel headModel = items.get(0);
                if (headModel.equals(itemModel)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isFootModel(ItemModel itemModel) {
        int groupId = itemModel.getGroupId();
        List<? extends ItemModel> items = itemModelList.get(groupId);
        if (items != null) {
            if (items.size() > 0) {
                ItemModel footModel = items.get(items.size() - 1);
                if (footModel.equals(itemModel)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Gives each child item 5dp left, 10dp right and 2.5dp top padding. The bottom is 5dp for a
     * group's last child and 2.5dp otherwise, so neighbours inside a group are 5dp apart. Views
     * whose model is not an ItemModel keep the default offsets.
     */
    public static class GroupItemDecoration_2 extends RecyclerView.ItemDecoration {

        private Paint paint = new Paint();

        public GroupItemDecoration_2() {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF9F9F9);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null & adapter instanceof GroupAdapter) {
                GroupAdapter groupAdapter = (GroupAdapter) adapter;
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
                if (viewHolder != null && viewHolder instanceof EpoxyViewHolder) {
                    EpoxyViewHolder epoxyViewHolder = (EpoxyViewHolder) viewHolder;
                    EpoxyModel model = epoxyViewHolder.getModel();
                    if (model != null && model instanceof ItemModel) {
                        ItemModel itemModel = (ItemModel) model;
                        outRect.left = ScreenUtils.dp2px(parent.getContext(), 5);
                        outRect.right = ScreenUtils.dp2px(parent.getContext(), 10);
                        outRect.top = ScreenUtils.dp2px(parent.getContext(), 2.5f);
                        if (groupAdapter.isFootModel(itemModel)) {
                            outRect.bottom = ScreenUtils.dp2px(parent.getContext(), 5);
                        } else {
                            outRect.bottom = ScreenUtils.dp2px(parent.getContext(), 2.5f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Separates groups with padding and paints a filled rectangle behind each child that also
     * covers its padding, so a group's children look like one block.
     */
    public static class GroupItemDecoration extends RecyclerView.ItemDecoration {

        private Paint paint = new Paint();

        public GroupItemDecoration() {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF9F9F9);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null & adapter instanceof GroupAdapter) {
                GroupAdapter groupAdapter = (GroupAdapter) adapter;
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
                if (viewHolder != null && viewHolder instanceof EpoxyViewHolder) {
                    EpoxyViewHolder epoxyViewHolder = (EpoxyViewHolder) viewHolder;
                    EpoxyModel model = epoxyViewHolder.getModel();
                    if (model != null && model instanceof ItemModel) {
                        ItemModel itemModel = (ItemModel) model;
                        // Head items get 10dp above them and other items 5dp. Only the foot item
                        // gets extra space below, 10dp.
                        if (groupAdapter.isHeadModel(itemModel)) {
                            outRect.top = ScreenUtils.dp2px(parent.getContext(), 10);
                        } else {
                            outRect.top = ScreenUtils.dp2px(parent.getContext(), 5);
                        }
                        if (groupAdapter.isFootModel(itemModel)) {
                            outRect.bottom = ScreenUtils.dp2px(parent.getContext(), 10);
                        }
                    }
                }
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null & adapter instanceof GroupAdapter) {
                GroupAdapter groupAdapter = (GroupAdapter) adapter;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);
                    if (viewHolder instanceof EpoxyViewHolder) {
                        EpoxyViewHolder epoxyViewHolder = (EpoxyViewHolder) viewHolder;
                        EpoxyModel model = epoxyViewHolder.getModel();
                        if (model instanceof ItemModel) {
                            ItemModel itemModel = (ItemModel) model;
                            int startX = child.getLeft();
                            // The rectangle extends up by the same top offset set in
                            // getItemOffsets. For example, a head child at top 100px on a screen
                            // where 10dp is 20px starts the rectangle at 100 - 20 = 80px.
                            int startY = child.getTop() - ScreenUtils.dp2px(parent.getContext(), groupAdapter.isHeadModel(itemModel) ? 10 : 5);
                            int stopX = child.getRight();
                            // Only the foot child reaches down into its 10dp bottom gap. Other
                            // children's rectangles end at their own bottom, which is where the
                            // next child's upward extension begins.
                            int stopY = child.getBottom() + (groupAdapter.isFootModel(itemModel) ? ScreenUtils.dp2px(parent.getContext(), 10) : 0);
                            c.drawRect(startX, startY, stopX, stopY, paint);
                        }
                    }
                }
            }
        }
    }

}
