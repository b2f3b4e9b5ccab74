/*
 * Adds collapsible groups to the epoxy adapter. Each group model is added to the list followed by
 * its item models, and the group's id is the key in both sparse arrays. Clicking a group flips it:
 * the group counts as shown if any of its items is shown, and showGroup or hideGroup tells the
 * group model it expanded or collapsed, refreshes its row and shows or hides all of its items. The
 * two nested decorations use the same lists to space items by their place in a group, and
 * GroupItemDecoration also paints a background behind each item and the gaps around it.
 */
package dravidor.client.android.saas.boss.ui.home.adapter;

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

import java.util.List;

import dravidor.client.android.saas.core.ui.adaptermodel.GroupModel;
import dravidor.client.android.saas.core.ui.adaptermodel.ItemModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;

/**
 * Group条目适配器
 */
public class GroupAdapter extends YCEpoxyAdapter {

    /**
     * 组与其包含的Items
     */
    private SparseArray<List<? extends ItemModel<?>>> itemModelList = new SparseArray<>();

    /**
     * 各个组的别名,用于记录组展开了或者合拢了
     */
    private SparseArray<GroupModel<?>> groupModelList = new SparseArray<>();

    public GroupAdapter(LoadingModel mLoadingModel, LoadMoreModel mLoadMoreModel) {
        super(mLoadingModel, mLoadMoreModel);
    }

    /**
     * 增加组
     */
    public void addGroupModels(GroupModel<?> groupModel, List<? extends ItemModel<?>> itemModels, boolean isExpand) {
        // The group id is the shared key of both arrays; adding a group with an id already used
        // replaces the earlier entry in these maps.
        groupModelList.put(groupModel.getId(), groupModel);
        addItemModel(groupModel);
        // With null items no list is stored under the id, so the show and hide calls below and the
        // click toggle leave the group unchanged, and isShow returns false for it.
        if (itemModels != null) {
            itemModelList.put(groupModel.getId(), itemModels);
            addItemModels(itemModels);
        }

        // The starting state is applied right after the models are added, so a collapsed group's
        // items are hidden as soon as they are inserted.
        if (isExpand) {
            showGroup(groupModel.getId());
        } else {
            hideGroup(groupModel.getId());
        }

        // The listener captures the id rather than the lists and reads the items' visibility on
        // each click. For example, if every item is hidden, isShow is false and the click calls
        // showGroup.
        final int groupId = groupModel.getId();
        groupModel.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (isShow(groupId)) {
                    hideGroup(groupId);
                } else {
                    showGroup(groupId);
                }
            }
        });
    }


    /**
     * Groups added without a flag start expanded.
     */
    public void addGroupModels(GroupModel<?> groupModel, List<? extends ItemModel<?>> itemModels) {
        addGroupModels(groupModel, itemModels, true);
    }

    /**
     * 判断Group的状态是否是可见状态
     */
    public boolean isShow(int groupId) {
        // An unknown id and an empty list both count as not shown.
        List<? extends ItemModel<?>> itemModels = itemModelList.get(groupId);
        if (itemModels != null) {
            for (ItemModel<?> itemModel : itemModels) {
                if (itemModel.isShown()) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    public void showGroup(int groupId) {
        List<? extends ItemModel<?>> itemModels = itemModelList.get(groupId);
        if (itemModels != null) {
            // The group model is in the map whenever an item list exists, because addGroupModels
            // stores both under the same id.
            final GroupModel groupModel = groupModelList.get(groupId);
            groupModel.onGroupExpand();
            // The group's own row is refreshed after onGroupExpand so its view is bound again with
            // the new state; the items are then shown as an array.
            notifyModel(groupModel);
            showModels(itemModels.toArray(new ItemModel[]{}));
        }
    }

    public void hideGroup(int groupId) {
        List<? extends ItemModel<?>> itemModels = itemModelList.get(groupId);
        if (itemModels != null) {
            final GroupModel groupModel = groupModelList.get(groupId);
            groupModel.onGroupUnExpand();
            notifyModel(groupModel);
            hideModels(itemModels.toArray(new ItemModel[]{}));
        }
    }

    @Override
    public void clearAllItemModel() {
        itemModelList.clear();
        groupModelList.clear();
        super.clearAllItemModel();
    }

    /**
     * The head is the first item in the group's list, not the group model itself. It is found
     * through the item's group id, so an item whose id has no list is never a head.
     */
    private boolean isHeadModel(ItemModel itemModel) {
        int groupId = itemModel.getGroupId();
        List<? extends ItemModel> list = itemModelList.get(groupId);
        if (list != null && list.size() > 0) {
            if (list.get(0).equals(itemModel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The foot is the last item in the list. In a group with one item, that item is both head and
     * foot.
     */
    private boolean isFootModel(ItemModel itemModel) {
        int groupId = itemModel.getGroupId();
        List<? extends ItemModel> list = itemModelList.get(groupId);
        if (list != null && list.size() > 0) {
            if (list.get(list.size() - 1).equals(itemModel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Indents each item 5dp on the left and 10dp on the right, with 2.5dp above it. The bottom gap
     * is 5dp for a group's last item and 2.5dp otherwise, so two items in a group are 5dp apart
     * and the gap after the last item is 7.5dp.
     */
    public static class GroupItemDecoration_2 extends RecyclerView.ItemDecoration {

        private Paint paint;

        public GroupItemDecoration_2() {
            paint = new Paint();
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
                    // Rows whose model is not an ItemModel keep the zero offsets set by the base
                    // getItemOffsets.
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
     * Puts 10dp above a group's first item and 5dp above the others, and 10dp below the last item.
     * Other items get no bottom gap, so a group of three has gaps of 10, 5, 5 and 10dp from top to
     * bottom.
     */
    public static class GroupItemDecoration extends RecyclerView.ItemDecoration {

        private Paint paint;

        public GroupItemDecoration() {
            paint = new Paint();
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

        /**
         * Item decorations draw before the item views, so the rectangle painted here shows only in
         * the gaps and under transparent parts of each item.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null & adapter instanceof GroupAdapter) {
                GroupAdapter groupAdapter = (GroupAdapter) adapter;
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = parent.getChildAt(i);
                    RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(childView);
                    if (viewHolder instanceof EpoxyViewHolder) {
                        EpoxyViewHolder epoxyViewHolder = (EpoxyViewHolder) viewHolder;
                        EpoxyModel model = epoxyViewHolder.getModel();
                        if (model instanceof ItemModel) {
                            ItemModel itemModel = (ItemModel) model;
                            int left = childView.getLeft();
                            // The rectangle stretches up and down by the same amounts
                            // getItemOffsets reserves, so a group's gaps are filled without
                            // painting into the gap space of neighbouring rows.
                            int top = childView.getTop() - ScreenUtils.dp2px(parent.getContext(), groupAdapter.isHeadModel(itemModel) ? 10 : 5);
                            int right = childView.getRight();
                            int bottom = childView.getBottom() + (groupAdapter.isFootModel(itemModel) ? ScreenUtils.dp2px(parent.getContext(), 10) : 0);
                            c.drawRect(left, top, right, bottom, paint);
                        }
                    }
                }
            }
        }
    }
}
