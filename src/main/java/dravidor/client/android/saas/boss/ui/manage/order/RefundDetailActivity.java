/*
 * Shows one refund on a fixed layout of text views rather than a list of models; the refund id
 * arrives as the "refundId" intent extra. onSafeCreate checks the id and looks up every view, and
 * onPostCreate starts the detail request. Each result the listener receives, cached first and then
 * from the network, is stored in mRefundDetailBean and pushed into the views by setData. The same
 * stored bean backs the phone icon's dial action and tells onError whether anything is already on
 * screen. Refund channels are listed through a small adapter inside a SimpleListView, with amounts
 * shown negated.
 */
package dravidor.client.android.saas.boss.ui.manage.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.uilibrary.widget.SimpleListView;
import fanying.client.android.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.RefundChannelsBean;
import dravidor.client.android.library.bean.RefundDetailBean;
import dravidor.client.android.library.bean.RefundDetailFosterBean;
import dravidor.client.android.library.bean.RefundDetailGoodBean;
import dravidor.client.android.library.bean.RefundDetailNumCardBean;
import dravidor.client.android.library.bean.RefundDetailRechargeBean;
import dravidor.client.android.library.bean.RefundDetailServiceBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.uilibrary.publicview.LoadingView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class RefundDetailActivity extends PetstarActivity {
    private TitleBar mTitleBar;
    private LoadingView mLoadingView;
    private TextView mNameView;
    private TextView mTypeView;
    private TextView mGradeView;
    private TextView mNumbersView;
    private SimpleListView mSimpleListView;
    private TextView mRefundTotalView;
    private Controller mLastGetListController;
    private long mRefundId;

    /**
     * Latest detail received, from cache or network. It is null until the first result arrives and
     * is read by setData, the phone click and onError.
     */
    private RefundDetailBean mRefundDetailBean;
    private ImageView mPhoneIcon;
    private TextView mItemNameView;
    private TextView mActualAmountView;
    private TextView mOriginalPriceView;
    private View mLineView;
    private TextView mGoodNumberView;
    private TextView mRemarkView;
    private TextView mOrderSalesmanView;
    private TextView mOrderNumberView;
    private TextView mRefundNumberView;
    private TextView mRefundDateView;
    private View mPhoneLineView;
    private View mGradeLayout;

    public static void launch(Activity activity, long refundId) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RefundDetailActivity.class).putExtra("refundId", refundId));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_refund_detail);
        mRefundId = getIntent().getLongExtra("refundId", 0);
        // An absent extra reads back as 0, so the screen closes at once for a missing or
        // non-positive id and no views are looked up.
        if (mRefundId <= 0) {
            finish();
        } else {
            initTitleBar();
            initView();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getRedunfDetail();
    }

    /**
     * Writes the stored bean into the views. It can run once for a cached result and again for the
     * network one, and a null bean leaves the screen as it was.
     */
    private void setData(){
        if(mRefundDetailBean!=null){
            // A null member, or one whose id is 1, is shown as a visitor: the name becomes the
            // visitor label, and the phone icon, its divider and the grade row are hidden.
            if(mRefundDetailBean.member!=null&&mRefundDetailBean.member.memberId!=1){
                mNameView.setText(mRefundDetailBean.member.memberName);
                mGradeView.setText(mRefundDetailBean.member.grade.memberGradeName);
                mNumbersView.setText(mRefundDetailBean.member.phoneNumber);
            }else{
                mNameView.setText(PetStringUtil.getString(R.string.visitor));
                mPhoneIcon.setVisibility(View.GONE);
                mPhoneLineView.setVisibility(View.GONE);

                mGradeLayout.setVisibility(View.GONE);
            }
            mTypeView.setText(mRefundDetailBean.getType());
            // Hidden on every call so a struck-through price from an earlier result does not stay.
            // The goods, service, number card and foster branches show it again only when the
            // original price is above the paid one.
            mOriginalPriceView.setVisibility(View.GONE);
            // The type code chooses which detail getter is read: 1 goods, 2 service, 3 foster, 4
            // recharge, 5 number card. A missing detail for the chosen type leaves the item views
            // as they were.
            if(mRefundDetailBean.type==1){
                RefundDetailGoodBean goodBean = mRefundDetailBean.getRefundDetailGoodBean();
                if (goodBean != null) {
                    mItemNameView.setText(goodBean.goodsName);
                    mGoodNumberView.setVisibility(View.VISIBLE);
                    // The quantity is prefixed with a multiplication sign, so a num of 3 shows as
                    // ×3.
                    mGoodNumberView.setText("×"+goodBean.num);
                    mActualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(goodBean.actualPrice));
                    // Only a discount is displayed: an original of 5000 against an actual of 4000
                    // shows the struck 5000, while equal prices leave it hidden.
                    if(goodBean.originalPrice>goodBean.actualPrice){
                        mOriginalPriceView.setText(PetStringUtil.getFormatStringByFenWithLabel(goodBean.originalPrice));
                        mOriginalPriceView.setVisibility(View.VISIBLE);
                    }
                }
            }else if(mRefundDetailBean.type==2){
                RefundDetailServiceBean serviceBean = mRefundDetailBean.getRefundDetailServiceBean();
                if (serviceBean != null) {
                    mItemNameView.setText(serviceBean.serviceItem);
                    mActualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(serviceBean.actualPrice));
                    if(serviceBean.originalPrice>serviceBean.actualPrice){
                        mOriginalPriceView.setText(PetStringUtil.getFormatStringByFenWithLabel(serviceBean.originalPrice));
                        mOriginalPriceView.setVisibility(View.VISIBLE);
                    }
                }
            }else if(mRefundDetailBean.type==4){
                RefundDetailRechargeBean rechargeBean = mRefundDetailBean.getRefundDetailRechargeBean();
                if (rechargeBean != null) {
                    // Recharges have no item name of their own, so a fixed label is used, and no
                    // original price is shown.
                    mItemNameView.setText(PetStringUtil.getString(R.string.recharge));
                    mActualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(rechargeBean.actualPrice));
                    mOriginalPriceView.setVisibility(View.GONE);
                }
            }else if(mRefundDetailBean.type==5){
                RefundDetailNumCardBean cardBean = mRefundDetailBean.getRefundDetailNumCardBean();
                if (cardBean != null) {
                    mItemNameView.setText(cardBean.numCardName);
                    mActualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(cardBean.actualPrice));
                    if(cardBean.originalPrice>cardBean.actualPrice){
                        mOriginalPriceView.setText(PetStringUtil.getFormatStringByFenWithLabel(cardBean.originalPrice));
                        mOriginalPriceView.setVisibility(View.VISIBLE);
                    }
                }
            }else if(mRefundDetailBean.type==3){
                RefundDetailFosterBean fosterBean = mRefundDetailBean.getRefundDetailFosterBean();
                if (fosterBean != null) {
                    mItemNameView.setText(fosterBean.houseType);
                    // Foster rows reuse the quantity view to show the house number and also reveal
                    // the separator line.
                    mLineView.setVisibility(View.VISIBLE);
                    mGoodNumberView.setVisibility(View.VISIBLE);
                    mGoodNumberView.setText(fosterBean.houseNumber);
                    mActualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(fosterBean.actualPrice));
                    if(fosterBean.originalPrice>fosterBean.actualPrice){
                        mOriginalPriceView.setText(PetStringUtil.getFormatStringByFenWithLabel(fosterBean.originalPrice));
                        mOriginalPriceView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A new adapter is built on each call, so the channel list reflects the most recent
            // bean.
            CannelsAdapter adapter = new CannelsAdapter(mRefundDetailBean.channels);
            mSimpleListView.setAdapter(adapter);
            // The amount is negated before formatting, so a refundAmount of 1500 is formatted as
            // -1500.
            mRefundTotalView.setText(PetStringUtil.getFormatStringByFenWithLabel(-mRefundDetailBean.refundAmount));
            mRemarkView.setText(mRefundDetailBean.remark);
            // Without a marketer, the salesman view keeps its previous text.
            if(mRefundDetailBean.marketer!=null){
                mOrderSalesmanView.setText(mRefundDetailBean.marketer.employeeName);
            }

            mOrderNumberView.setText(mRefundDetailBean.orderSn);
            mRefundNumberView.setText(mRefundDetailBean.refundSn);
            mRefundDateView.setText(mRefundDetailBean.finishDate);
        }
    }

    private void getRedunfDetail() {
        // Cancels any earlier request before starting a new one, so only this listener updates the
        // bean.
        cancelController(mLastGetListController);
        mLastGetListController = ManageController.getInstance().getRefundDetail(getLoginAccount(), true, mRefundId, new Listener<RefundDetailBean>() {
            @Override
            public void onCacheComplete(Controller controller, RefundDetailBean result) {
                super.onCacheComplete(controller, result);
                // A cached copy is shown straight away; onNext later overwrites the bean and
                // redraws the views.
                mRefundDetailBean = result;
                setData();
            }

            @Override
            public void onCacheFail(Controller controller) {
                super.onCacheFail(controller);
                mLoadingView.setLoading(true);
            }

            @Override
            public void onNext(Controller controller, RefundDetailBean result) {
                super.onNext(controller, result);
                mLoadingView.setLoading(false);
                mRefundDetailBean = result;
                setData();
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                super.onError(controller, error);
                // Null here means neither the cache nor the network produced a detail, so the
                // error replaces the page. Otherwise the shown data stays, loading stops and the
                // error is only toasted.
                if (mRefundDetailBean == null) {
                    mLoadingView.setLoadFailVisible(error.getDetail());
                } else {
                    mLoadingView.setLoading(false);
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        });
        registController(mLastGetListController);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
    }

    private void initView() {
        mSimpleListView = (SimpleListView) findViewById(R.id.simpleListView);
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mNameView = (TextView) findViewById(R.id.name);
        mTypeView = (TextView) findViewById(R.id.type);
        mGradeView = (TextView) findViewById(R.id.grade);
        mNumbersView = (TextView) findViewById(R.id.phone);
        mPhoneIcon = (ImageView) findViewById(R.id.phone_icon);
        mPhoneLineView=findViewById(R.id.phone_line);
        mGradeLayout=findViewById(R.id.grade_layout);
        mPhoneIcon.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // Dials the stored member's number and starts the intent only if some app can
                // handle it; otherwise it shows a contact error toast. Nothing happens before the
                // first result.
                if(mRefundDetailBean!=null){
                    Intent intent = IntentUtils.dialPhone(mRefundDetailBean.member.phoneNumber);
                    if (IntentUtils.isIntentAvailable(getContext(), intent)) {
                        startActivity(intent);
                    } else {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.contact_error_2));
                    }
                }
            }
        });
        mRefundTotalView = (TextView) findViewById(R.id.refundAmount);
        mItemNameView = (TextView) findViewById(R.id.item_name);
        mActualAmountView = (TextView) findViewById(R.id.actualAmount);
        mOriginalPriceView = (TextView) findViewById(R.id.originalPrice);
        // The original price is drawn struck through, so it reads as crossed out next to the
        // actual amount.
        mOriginalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mLineView = findViewById(R.id.line);
        mGoodNumberView = (TextView) findViewById(R.id.number);
        mRemarkView = (TextView) findViewById(R.id.remark);
        mOrderSalesmanView = (TextView) findViewById(R.id.order_salesman);
        mOrderNumberView = (TextView) findViewById(R.id.order_number);
        mRefundNumberView = (TextView) findViewById(R.id.refund_number);
        mRefundDateView = (TextView) findViewById(R.id.redund_date);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.order_detail));
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    /**
     * Feeds the refund channels to the SimpleListView, one row per channel with its type name and
     * refunded price.
     */
    private class CannelsAdapter extends BaseAdapter{
        private List<RefundChannelsBean> mList = new ArrayList<>();

        /**
         * Copies the given list into its own list, so a null list yields an empty adapter and
         * later changes to the bean's list are not seen.
         */
        public CannelsAdapter(List<RefundChannelsBean> list){
            if(list!=null){
                mList.clear();
                mList.addAll(list);
            }
        }
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public RefundChannelsBean getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemViewHolder holder;
            // Reuses a recycled row by taking its holder from the tag; a new row is inflated and
            // tagged with a fresh holder.
            if(view==null){
                view = getLayoutInflater().inflate(R.layout.layout_refund_cannel_list_item,mSimpleListView,false);
                holder = new ItemViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ItemViewHolder) view.getTag();
            }
            RefundChannelsBean bean = getItem(i);
            // The channel's type name is followed by the refund label. The price is negated like
            // the total, so a refundPrice of 800 is formatted as -800.
            holder.name.setText(bean.refundTypeName+PetStringUtil.getString(R.string.refund));
            holder.price.setText(PetStringUtil.getFormatStringByFenWithLabel(-bean.refundPrice));
            return view;
        }
    }

    /**
     * Holds the name and price views of one channel row, so getView looks them up only when a row
     * is first inflated.
     */
    private class ItemViewHolder{
        public TextView name;
        public TextView price;
        public ItemViewHolder(View view){
            name = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.price);
        }
    }
}
