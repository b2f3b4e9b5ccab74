/*
 * Shows one member's details in a single RecyclerView built from Epoxy models. launch passes the
 * member id as the "memberId" extra. onSafeCreate reads it and closes the screen when the id is
 * missing or not positive; otherwise it sets up the title bar and the list. getMemberDetail then
 * asks ManageController for the member, and a cached or fresh MemberBean rebuilds the list as a
 * member header, a detail block and a pets section. Only a fresh result starts
 * getMemberNumCardList, whose cards are appended below as another section.
 */
package dravidor.client.android.saas.boss.ui.manage.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.airbnb.epoxy.EpoxyAdapter;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.IntentUtils;

import java.util.Collection;

import dravidor.client.android.library.bean.MemberBean;
import dravidor.client.android.library.bean.NumCardBean;
import dravidor.client.android.library.bean.PetBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.NumCardListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.manage.member.model.MemberDetailModel;
import dravidor.client.android.saas.boss.ui.manage.member.model.MemberDetailPetModel;
import dravidor.client.android.saas.boss.ui.manage.member.model.MemberDetailTitleModel;
import dravidor.client.android.saas.boss.ui.manage.member.model.MemberNumCardModel;
import dravidor.client.android.saas.boss.ui.manage.order.model.OederDetailMemberModel;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.uilibrary.publicview.LoadingView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

/**
 * <p>
 * 会员详情界面
 */

public class MemberDetailActivity extends PetstarActivity {

    private TitleBar mTitleBar;
    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;
    private MemberDetailAdapter mMemberDetailAdapter;

    /**
     * Latest member-detail and card-list requests, kept so each can be cancelled before a new one
     * is registered.
     */
    private Controller mLastGetListController;
    private Controller mLastNumCardListController;
    /**
     * Id from the launching intent. It is positive whenever the views have been set up.
     */
    private long mMemberId;

    /**
     * A null activity is ignored. The id travels under the "memberId" key that onSafeCreate reads
     * back.
     */
    public static void launch(Activity activity, long memberId) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MemberDetailActivity.class)
                    .putExtra("memberId", memberId));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_member_detail);
        // The default of 0 sends a missing extra into the finish branch below.
        mMemberId = getIntent().getLongExtra("memberId", 0);
        if (mMemberId <= 0) {
            finish();
        } else {
            initTitleBar();
            initView();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts in onPostCreate, after onSafeCreate has created the adapter and the
        // loading view that the callbacks use.
        getMemberDetail();
    }

    private void getMemberDetail() {
        // Cancels any request still running, so only one listener updates the list.
        cancelController(mLastGetListController);
        registController(mLastGetListController = ManageController.getInstance()
                .getMemberDetail(getLoginAccount(), true, mMemberId, new Listener<MemberBean>() {
                    @Override
                    public void onCacheComplete(Controller controller, MemberBean result) {
                        super.onCacheComplete(controller, result);
                        mMemberDetailAdapter.addAllModels(result);
                    }

                    @Override
                    public void onCacheFail(Controller controller) {
                        super.onCacheFail(controller);
                        mLoadingView.setLoading(true);
                    }

                    @Override
                    public void onNext(Controller controller, MemberBean result) {
                        super.onNext(controller, result);
                        mLoadingView.setLoading(false);
                        mMemberDetailAdapter.addAllModels(result);
                        // Cards are fetched only after the fresh rebuild, because addAllModels
                        // clears all models and would wipe a card section added earlier.
                        getMemberNumCardList();
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        super.onError(controller, error);
                        // A failure with nothing on screen swaps the list for the load-fail view.
                        // If cached data is already shown, it stays and the error is only toasted.
                        if (mMemberDetailAdapter.isEmpty()) {
                            mLoadingView.setLoadFailVisible(error.getDetail());
                        } else {
                            ToastUtils.show(getContext(), error.getDetail());
                        }
                    }
                }));
    }

    private void getMemberNumCardList() {
        cancelController(mLastNumCardListController);
        registController(mLastNumCardListController = ManageController.getInstance()
                .getMemberNumCardList(getLoginAccount(), false, mMemberId, 1, 100, new Listener<NumCardListBean>() {
                    @Override
                    public void onNext(Controller controller, NumCardListBean result) {
                        super.onNext(controller, result);
                        // Appends without clearing, relying on the rebuild done in onNext just
                        // before this request was made.
                        mMemberDetailAdapter.addNumCardModes(result.numCardList);
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        super.onError(controller, error);
                        // Card errors are only toasted, and the member details already shown stay
                        // in place.
                        ToastUtils.show(getContext(), error.getDetail());
                    }
                }));
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, the full rebuilds done by addAllModels appear without animation.
        mRecyclerView.setItemAnimator(null);
        mMemberDetailAdapter = new MemberDetailAdapter();
        mRecyclerView.setAdapter(mMemberDetailAdapter);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.member_detail));
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the list in a fixed order: member header, detail block, then the optional pets and
     * number-card sections, each preceded by its own title row.
     */
    private class MemberDetailAdapter extends EpoxyAdapter {
        private void addAllModels(final MemberBean member) {
            // A null member leaves the current models untouched. Otherwise everything is removed
            // first, so a second result replaces the rows instead of duplicating them.
            if (member != null) {
                removeAllModels();
                OederDetailMemberModel memberModel = new OederDetailMemberModel(member) {
                    @Override
                    public void onClickPhone() {
                        Intent intent = IntentUtils.dialPhone(member.phoneNumber);
                        if (IntentUtils.isIntentAvailable(getContext(), intent)) {
                            startActivity(intent);
                        } else {
                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.contact_error_2));
                        }
                    }
                };
                addModel(memberModel);

                MemberDetailModel detailModel = new MemberDetailModel(member);
                addModel(detailModel);

                addPetsModels(member.pets);
            }
        }

        private void addPetsModels(Collection<PetBean> beens) {
            // A null or empty pet collection adds nothing, not even the section title.
            if (beens != null && !beens.isEmpty()) {
                MemberDetailTitleModel titleModel = new MemberDetailTitleModel(PetStringUtil.getString(R.string.pet));
                addModel(titleModel);

                for (PetBean bean : beens) {
                    MemberDetailPetModel petModel = new MemberDetailPetModel(bean);
                    addModel(petModel);
                }
            }
        }

        private void addNumCardModes(Collection<NumCardBean> beens) {
            // Same rule as the pets section: with no cards there is no title row.
            if (beens != null && !beens.isEmpty()) {
                MemberDetailTitleModel titleModel = new MemberDetailTitleModel(PetStringUtil.getString(R.string.num_card));
                addModel(titleModel);

                for (NumCardBean bean : beens) {
                    MemberNumCardModel petModel = new MemberNumCardModel(bean);
                    addModel(petModel);
                }
            }
        }
    }
}
