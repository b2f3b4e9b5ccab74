/*
 * Shows a searchable, paged list of members with pull-to-refresh, plus a right-hand drawer for
 * filtering by date range and member grade and for choosing a sort order. The filter controls only
 * write into fields such as mStartDate, mEndDate, mGradeId, mSortType and mKeyword. The
 * PageDataLoader callbacks read those fields each time a request is built, so a change takes
 * effect only when a search or the drawer's confirm button reloads the first page. Responses pass
 * through getListListener into MemberListAdapter, which either replaces or appends row models and
 * keeps a filter summary header. The grade list is fetched separately and turned into selectable
 * chips.
 */
package dravidor.client.android.saas.boss.ui.manage.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyModel;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.KeyBoardUtils;
import fanying.client.android.utils.NetworkUtils;
import fanying.client.android.utils.ScreenUtils;
import fanying.client.android.utils.StringUtils;
import fanying.client.android.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.MemberBean;
import dravidor.client.android.library.bean.MemberGradeBean;
import dravidor.client.android.library.bean.MemberGradeListBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.MemberListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.manage.member.model.MemberListModel;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.PageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.FilterModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.FlowLayout;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.publicview.ChoiceDayWindow;
import dravidor.client.android.saas.core.uilibrary.publicview.SearchEditView;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class MemberListActivity extends PetstarActivity {
	private SearchEditView mSearchEditView;
	private RecyclerView mRecyclerView;
	private MemberListAdapter mMemberListAdapter;
	private PageDataLoader<MemberListBean> mPageDataLoader;
	private List<MemberBean> mMemberList = new ArrayList<>();
	private TitleBar mTitleBar;
	private TextView mResetView, mSureView;
	private FlowLayout mFlowLayout;
	private DrawerLayout mDrawerLayout;
	private TextView mStartDateView;
	private TextView mEndDateView;
	private TextView mTimeTodayView;
	private TextView mTimeOneMonthView;
	private TextView mTimeThreeMonthView;
	private TextView mTimeSevendaysView;
	private View mStartDateLayout;
	private View mEndDateLayout;
	private TextView mSortBalanceView;
	private TextView mSortRechargeTotalView;
	/**
	 * Sort key sent with every list request and handed to each row model. It is 0 until a sort
	 * button is tapped and goes back to 0 on reset, meaning neither SORT_TYPE constant is chosen.
	 */
	private int mSortType;
	/**
	 * Pending grade-list request, kept so that a repeated fetch cancels the earlier one before
	 * registering the new one.
	 */
	private Controller mLastController;
	/**
	 * Year, month and day of the range as shown in the drawer labels. They are seeded by the
	 * preset buttons or the date pickers, they open each picker at its current value, and the end
	 * values cap the start picker.
	 */
	private int mCurrentStartYear;
	private int mCurrentStartMonth;
	private int mCurrentStartDay;
	private int mCurrentEndYear;
	private int mCurrentEndMonth;
	private int mCurrentEndDay;
	/**
	 * Search text passed to the list request. It is null after the search is cancelled.
	 */
	private String mKeyword;
	/**
	 * Range bounds in epoch milliseconds. Both are 0 after a reset, and the confirm button refuses
	 * a range whose end is before its start.
	 */
	private long mStartDate;
	private long mEndDate;
	public List<MemberGradeBean> mMemberGradeListBean;
	final List<TextView> mFilterGradeView = new ArrayList<>();
	private String mMemberGradeContent;
	private int mGender;
	private long mGradeId;
	/**
	 * True once any date or grade choice has been made since the last reset.
	 * MemberListAdapter.addFilterModel uses it to decide whether the summary header is shown.
	 */
	private boolean mIsFilter;

	public static final int SORT_TYPE_rechargeBalance = 1;
	public static final int SORT_TYPE_heapAmount = 2;

	/**
	 * Null-tolerant entry point: with a null activity nothing is started.
	 */
	public static void launch(Activity activity) {
		if (activity != null) {
			activity.startActivity(new Intent(activity, MemberListActivity.class));
		}
	}

	@Override
	protected void onSafeCreate(Bundle savedInstanceState) {
		// The layout must be set before the init methods run, because they all look up views by
		// id. setListener comes last since it binds views found by initDrawer and initView.
		super.onSafeCreate(savedInstanceState);
		setContentView(R.layout.activity_boss_member_list);
		initTitleBar();
		initDrawer();
		initView();
		setListener();
	}

	/**
	 * Splits mStartDate and mEndDate into the day fields and writes them to the drawer labels as
	 * year-month-day without zero padding. The preset buttons call it after setting the
	 * millisecond bounds, and so does reset.
	 */
	private void resetSatrtEndView() {
		mCurrentStartYear = TimeUtils.getYear(mStartDate);
		mCurrentStartMonth = TimeUtils.getMonth(mStartDate);
		mCurrentStartDay = TimeUtils.getDay(mStartDate);
		mCurrentEndYear = TimeUtils.getYear(mEndDate);
		mCurrentEndMonth = TimeUtils.getMonth(mEndDate);
		mCurrentEndDay = TimeUtils.getDay(mEndDate);
		mStartDateView.setText(mCurrentStartYear + "-" + mCurrentStartMonth + "-" + mCurrentStartDay);
		mEndDateView.setText(mCurrentEndYear + "-" + mCurrentEndMonth + "-" + mCurrentEndDay);
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		// The first load and the grade fetch start here, after onSafeCreate has created
		// mPageDataLoader and the flow layout they depend on.
		super.onPostCreate(savedInstanceState);
		loadData(true);
		getMemberGradeList();
	}

	@Override
	protected void onSafeRelease() {
		super.onSafeRelease();
	}

	private void initDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Locked closed, so swiping cannot open the filter drawer; it opens only through the title
		// bar's right view.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerLayout.setDrawerShadow(R.drawable.c80000000, Gravity.START);
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Making the opened drawer clickable keeps its touches from reaching the list
				// underneath.
				drawerView.setClickable(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});
		mStartDateLayout = findViewById(R.id.startDate_layout);
		mEndDateLayout = findViewById(R.id.endDate_layout);
		mStartDateView = (TextView) findViewById(R.id.startDate);
		mEndDateView = (TextView) findViewById(R.id.endDate);
		mTimeTodayView = (TextView) findViewById(R.id.today);
		mTimeOneMonthView = (TextView) findViewById(R.id.time_one_month);
		mTimeThreeMonthView = (TextView) findViewById(R.id.time_three_month);
		mTimeSevendaysView = (TextView) findViewById(R.id.time_seven_days);
		mResetView = (TextView) findViewById(R.id.reset);
		mSureView = (TextView) findViewById(R.id.sure);
		mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
		mSortBalanceView = (TextView) findViewById(R.id.balance);
		mSortRechargeTotalView = (TextView) findViewById(R.id.recharge_total);

	}

	/**
	 * Clears the highlight from all four preset buttons and puts both date labels back to the
	 * neutral colour. The flag records whether a filter is now active: true for a preset or picked
	 * date, false for reset.
	 */
	private void resetTimeView(boolean isFilter) {
		mIsFilter = isFilter;
		unChooseView(mTimeTodayView);
		unChooseView(mTimeOneMonthView);
		unChooseView(mTimeThreeMonthView);
		unChooseView(mTimeSevendaysView);
		mStartDateView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
		mEndDateView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
	}

	private void unChooseView(TextView timeView) {
		timeView.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
		timeView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
	}

	private void chooseView(TextView timeView) {
		timeView.setBackgroundResource(R.drawable.corners_30cbcb_15dp_bg);
		timeView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.white));

	}

	private void setListener() {
		mSortBalanceView.setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View view) {
				// Only updates state and styling; the new sort applies when the confirm button
				// reloads.
				mSortType = SORT_TYPE_rechargeBalance;
				chooseView(mSortBalanceView);
				unChooseView(mSortRechargeTotalView);
			}
		});
		mSortRechargeTotalView.setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View view) {
				mSortType = SORT_TYPE_heapAmount;
				chooseView(mSortRechargeTotalView);
				unChooseView(mSortBalanceView);
			}
		});
		mSearchEditView.setSearchEditListener(new SearchEditView.SearchEditListener() {
			@Override
			public void onSearch(String keyword) {
				// A new keyword empties the held list, reloads page one with cache allowed, and
				// scrolls to the top so the new results are visible.
				KeyBoardUtils.hideSoftInput(getActivity());
				mKeyword = keyword;
				mMemberList.clear();
				loadData(true);
				mRecyclerView.smoothScrollToPosition(0);
			}

			@Override
			public void onCacle() {
				KeyBoardUtils.hideSoftInput(getActivity());
				// Cancelling clears the keyword and reloads, but leaves the list and scroll
				// position as they are.
				mKeyword = null;
				loadData(true);
			}
		});
		mTimeTodayView.setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View view) {
				resetTimeView(true);
				chooseView(mTimeTodayView);
				// "Today" sets both bounds to the current instant, so the range covers one day.
				mEndDate = System.currentTimeMillis();
				mStartDate = mEndDate;
				resetSatrtEndView();
			}
		});
		mTimeOneMonthView.setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View view) {
				resetTimeView(true);
				chooseView(mTimeOneMonthView);
				mEndDate = System.currentTimeMillis();
				// 29 days back from now, so the range spans 30 days counting today. The
				// multiplication is done in long because of the 1000L literal.
				mStartDate = (mEndDate - 1000L * 60 * 60 * 24 * 29);
				resetSatrtEndView();
			}
		});
		mTimeThreeMonthView.setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View view) {
				resetTimeView(true);
				chooseView(mTimeThreeMonthView);
				mEndDate = System.currentTimeMillis();
				// 90 days back from now: 1000L*60*60*24*90 = 7,776,000,000 ms, which would not fit
				// in an int.
				mStartDate = (mEndDate - 1000L * 60 * 60 * 24 * 90);
				resetSatrtEndView();
			}
		});
		mTimeSevendaysView.setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View view) {
				resetTimeView(true);
				chooseView(mTimeSevendaysView);
				mEndDate = System.currentTimeMillis();
				// Six days back, so seven days counting today. 1000*60*60*24*6 = 518,400,000 still
				// fits in an int.
				mStartDate = (mEndDate - 1000 * 60 * 60 * 24 * 6);
				resetSatrtEndView();
			}
		});
		mResetView.setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View view) {
				// Reset runs resetSatrtEndView with both bounds set to now so the labels show
				// today, then zeroes the bounds so requests carry 0 for both. It also clears the
				// sort, grade and grade name. It does not reload; the confirm button has to be
				// tapped for that.
				resetTimeView(false);
				mEndDate = System.currentTimeMillis();
				mStartDate = mEndDate;
				resetSatrtEndView();
				mEndDate = 0;
				mStartDate = 0;
				mSortType = 0;
				unChooseView(mSortRechargeTotalView);
				unChooseView(mSortBalanceView);
				mGradeId = 0;
				for (TextView cacleView : mFilterGradeView) {
					cacleView.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
					cacleView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
				}
				mMemberGradeContent = null;
			}
		});
		mSureView.setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View view) {
				// Rejects an inverted range with a toast and leaves the drawer open. Otherwise it
				// empties the list, reloads page one, closes the drawer and scrolls to the top.
				if (mEndDate < mStartDate) {
					ToastUtils.show(getActivity(), PetStringUtil.getString(R.string.order_time_toast_tip));
				} else {
					mMemberList.clear();
					loadData(true);
					mDrawerLayout.closeDrawers();
					mRecyclerView.smoothScrollToPosition(0);
				}
			}
		});
		mStartDateLayout.setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View view) {
				final ChoiceDayWindow choiceDayWindow = new ChoiceDayWindow(MemberListActivity.this, PetStringUtil.getString(R.string.can_not_select_future_time));
				// The start picker cannot go past the currently chosen end day. The end picker
				// below sets no lower bound, so an inverted range is caught only by the confirm
				// check.
				choiceDayWindow.setMaxDate(mCurrentEndYear, mCurrentEndMonth, mCurrentEndDay, PetStringUtil.getString(R.string.order_date_tip));
				choiceDayWindow.setOnChoiceDayListener(new ChoiceDayWindow.OnChoiceDayListener() {
					@Override
					public void onChoice(ChoiceDayWindow window, int year, int month, int day) {
						mCurrentStartYear = year;
						mCurrentStartMonth = month;
						mCurrentStartDay = day;
						String startDateStr = mCurrentStartYear + "-" + mCurrentStartMonth + "-" + mCurrentStartDay;
						mStartDateView.setText(startDateStr);
						resetTimeView(true);
						mStartDateView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c00a29a));
						try {
							// Parsing the assembled string gives midnight, in the default time
							// zone, of the chosen day. If parsing fails, mStartDate keeps its
							// previous value while the label already shows the new day.
							mStartDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(startDateStr).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
				choiceDayWindow.show(mTitleBar, mCurrentStartYear, mCurrentStartMonth, mCurrentStartDay);
			}
		});

		mEndDateLayout.setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View view) {
				final ChoiceDayWindow choiceDayWindow = new ChoiceDayWindow(MemberListActivity.this, PetStringUtil.getString(R.string.can_not_select_future_time));
				choiceDayWindow.setOnChoiceDayListener(new ChoiceDayWindow.OnChoiceDayListener() {
					@Override
					public void onChoice(ChoiceDayWindow window, int year, int month, int day) {
						mCurrentEndYear = year;
						mCurrentEndMonth = month;
						mCurrentEndDay = day;
						String endDateStr = mCurrentEndYear + "-" + mCurrentEndMonth + "-" + mCurrentEndDay;
						mEndDateView.setText(endDateStr);
						resetTimeView(true);
						mEndDateView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c00a29a));
						try {
							// As with the start date: midnight of the chosen day, and the old
							// value is kept if parsing fails.
							mEndDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(endDateStr).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
				choiceDayWindow.show(mTitleBar, mCurrentEndYear, mCurrentEndMonth, mCurrentEndDay);
			}
		});
	}

	private void initView() {
		mSearchEditView = (SearchEditView) findViewById(R.id.searchView);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Item animations are turned off so that whole-list replacements on each reload redraw
		// without animating.
		mRecyclerView.setItemAnimator(null);
		mMemberListAdapter = new MemberListAdapter();
		mRecyclerView.setAdapter(mMemberListAdapter);
		final PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh skips the cache so the list comes from the network.
				loadData(false);
			}
		});
		// Loader over the recycler view with page size 20 and a second count of 5 on Wi-Fi and 2
		// otherwise. Its two callbacks build the request from the current filter fields at call
		// time.
		mPageDataLoader = new PageDataLoader<MemberListBean>(mRecyclerView, true, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
			public Controller mLastGetListController;

			@Override
			protected void onLoadFirstPageData(Listener<MemberListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
				// Cancelling the previous list request before registering the new one keeps only
				// the latest request registered, so a slow answer for an old filter does not
				// compete with the new one.
				cancelController(mLastGetListController);
				registController(mLastGetListController = ManageController.getInstance().getMemberList(getLoginAccount(), needCache, mStartDate, mEndDate, mGender, mGradeId, mSortType, pageNum, pageSize, mKeyword, listener));
			}

			@Override
			protected void onLoadNextPageData(Listener<MemberListBean> listener, long nextPageNo, int pageNum, int pageSize) {
				cancelController(mLastGetListController);
				// Later pages never use the cache, whatever the first page used.
				registController(mLastGetListController = ManageController.getInstance().getMemberList(getLoginAccount(), false, mStartDate, mEndDate, mGender, mGradeId, mSortType, pageNum, pageSize, mKeyword, listener));
			}
		};
		mPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
		// The delegate listener receives the loader's results and turns them into adapter state.
		mPageDataLoader.setDelegateLoadListener(getListListener());
	}

	/**
	 * Always restarts from page one; needCache says whether a cached copy may be shown first.
	 */
	private void loadData(boolean needCache) {
		mPageDataLoader.loadFirstPageData(needCache);
	}

	private Listener<MemberListBean> getListListener() {
		return new Listener<MemberListBean>() {
			@Override
			public void onCacheComplete(Controller controller, MemberListBean result) {
				// Cached data replaces the whole list and sets the count subtitle, but only while
				// the activity exists and the result has a member list.
				if (getActivity() != null && result != null && result.memberList != null) {
					mMemberList = result.memberList;
					mMemberListAdapter.addMemberModels(mMemberList, true);
					mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.order_count), result.count));
				}
			}

			@Override
			public void onCacheFail(Controller controller) {
				// With no cached copy the adapter shows its loading state until the network
				// answers.
				mMemberListAdapter.setupLoading();
			}

			@Override
			public void onNext(Controller controller, MemberListBean result) {
				if (getActivity() != null) {
					if (result != null) {
						if (result.memberList != null) {
							mMemberList = result.memberList;
							// The first page replaces the rows and updates the count subtitle;
							// later pages are appended and leave the subtitle alone.
							if (mPageDataLoader.isLoadFirstData()) {
								mMemberListAdapter.addMemberModels(mMemberList, true);
								mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.order_count), result.count));
							} else {
								mMemberListAdapter.addMemberModels(mMemberList, false);
							}
						}
						// A null or empty page stops load-more. If no rows exist at all, the empty
						// state is shown; otherwise the end-of-list footer is shown.
						if (result.memberList == null || result.memberList.isEmpty()) {

							mPageDataLoader.setLoadMoreEnabled(false);
							if (!mMemberListAdapter.hasItemModel()) {
								mMemberListAdapter.setupLoadEmpty(PetStringUtil.getString(R.string.member_nodata));
							} else {
								mMemberListAdapter.setupLoadEnd();
							}
						} else {
							mPageDataLoader.setLoadMoreEnabled(true);
							mMemberListAdapter.setupLoadHasMore();

							// If the first page leaves fewer rows than a page holds, the next page
							// is requested at once so the screen fills. For example, with 8 rows
							// against 20, page two is loaded straight away.
							if (mPageDataLoader.isLoadFirstData() && mMemberListAdapter.getItemModelsCount() < mPageDataLoader.getPageSize()) {
								mPageDataLoader.loadNextPageData();
							}
						}
					}
				}
			}

			@Override
			public void onError(Controller controller, final ClientException error) {
				if (getActivity() != null) {
					// With no rows on screen, the failure state is shown with the server detail,
					// or the no-data text if the detail is empty. With rows already shown, only a
					// toast appears so the list stays visible.
					if (!mMemberListAdapter.hasItemModel()) {
						if (!StringUtils.isEmpty(error.getDetail())) {
							mMemberListAdapter.setupLoadFailure(error.getDetail());
						} else {
							mMemberListAdapter.setupLoadFailure(PetStringUtil.getString(R.string.member_nodata));
						}
					} else {
						ToastUtils.show(getContext(), error.getDetail());
					}
				}
			}
		};
	}

	private void setFlowlayout() {
		// Without grades it asks for the grade list again instead of building chips, and that
		// response calls back here.
		if (mMemberGradeListBean == null || mMemberGradeListBean.isEmpty()) {
			getMemberGradeList();
			return;
		}
		// Old chips and their references are dropped first, so a rebuild does not duplicate chips
		// or restyle views that are no longer shown.
		mFlowLayout.removeAllViews();
		mFilterGradeView.clear();
		for (final MemberGradeBean memberGradeBean : mMemberGradeListBean) {
			final TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_fitlter_flow_item, null, false);
			textView.setLayoutParams(new FlowLayout.LayoutParams(ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 10)));
			textView.setText(memberGradeBean.memberGradeName);
			mFlowLayout.addView(textView);
			mFilterGradeView.add(textView);
			textView.setOnClickListener(new OnNotFastClickListener() {
				@Override
				public void onSafeClickNotFast(View view) {
					// Single choice: every chip is restyled as unselected before the tapped one is
					// highlighted. Its id and name are then stored for the request and the summary
					// header.
					for (TextView cacleView : mFilterGradeView) {
						cacleView.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
						cacleView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
					}
					mIsFilter = true;
					textView.setBackgroundResource(R.drawable.corners_30cbcb_15dp_bg);
					textView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.white));
					mGradeId = memberGradeBean.memberGradeId;
					mMemberGradeContent = memberGradeBean.memberGradeName;
				}
			});
		}

	}

	public void getMemberGradeList() {
		cancelController(mLastController);
		// Cache is not requested (false). Both the cached and the network callbacks rebuild the
		// chips from the returned grade list.
		mLastController = ManageController.getInstance().getMemberGradeList(getLoginAccount(), false, new Listener<MemberGradeListBean>() {
			@Override
			public void onCacheComplete(Controller controller, MemberGradeListBean result) {
				super.onCacheComplete(controller, result);
				if (result != null) {
					mMemberGradeListBean = result.gradeList;
					setFlowlayout();
				}
			}

			@Override
			public void onNext(Controller controller, MemberGradeListBean result) {
				super.onNext(controller, result);
				if (result != null) {
					mMemberGradeListBean = result.gradeList;
					setFlowlayout();
				}
			}

			@Override
			public void onError(Controller controller, ClientException error) {
				super.onError(controller, error);
				// A failed grade fetch only shows a toast; the chip area keeps whatever it had.
				ToastUtils.show(getContext(), error.getDetail());
			}
		});

		registController(mLastController);
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		mTitleBar.setLeftViewIsBack();
		mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View v) {
				finish();
			}
		});
		mTitleBar.setRightView(PetStringUtil.getString(R.string.order_filter));
		mTitleBar.setRightViewTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c00a29a));
		// The keyboard is hidden before the drawer toggles, so it does not stay open over the
		// filter panel.
		mTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KeyBoardUtils.hideSoftInput(getActivity());
				if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.closeDrawers();
				} else {
					mDrawerLayout.openDrawer(Gravity.RIGHT);
				}
			}
		});
		mTitleBar.setTitleView(PetStringUtil.getString(R.string.member));
		mTitleBar.setSmallTitleViewColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
	}

	@Override
	public void onBackPressed() {
		// Back closes an open filter drawer first and leaves the screen only when the drawer is
		// already closed.
		if (mDrawerLayout != null) {
			if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				mDrawerLayout.closeDrawers();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Adapter built from a loading model, for the loading, empty and failure states, and a
	 * load-more footer. Member rows sit below an optional filter summary header.
	 */
	private class MemberListAdapter extends YCEpoxyAdapter {
		private FilterModel mFilterModel;

		public MemberListAdapter() {
			super(new LoadingModel() {
				@Override
				protected void onClickLoadEmptyItem() {
					super.onClickLoadEmptyItem();
					// Tapping the empty or failed state retries by reloading page one with cache
					// allowed.
					loadData(true);
				}

				@Override
				protected void onClickLoadFailItem() {
					super.onClickLoadFailItem();
					loadData(true);
				}
			}, new LoadMoreModel());
		}

		/**
		 * The first call creates the header hidden, whatever mIsFilter is. Later calls refresh it
		 * with the current dates and grade name and show it only while mIsFilter is true,
		 * otherwise they hide it.
		 */
		private void addFilterModel() {
			if (mFilterModel == null) {
				mFilterModel = new FilterModel(mStartDate, mEndDate, mMemberGradeContent);
				addHeaderModel(mFilterModel);
				mFilterModel.hide();
			} else {
				if (mIsFilter) {
					mFilterModel.updata(mStartDate, mEndDate, mMemberGradeContent);
					mFilterModel.show();
					notifyModel(mFilterModel);
				} else {
					mFilterModel.hide();
					notifyModel(mFilterModel);
				}
			}

		}

		private void addMemberModels(Collection<MemberBean> beans, boolean isReplace) {
			// The header is refreshed before the null check, so it follows the filter state even
			// when no beans arrive.
			addFilterModel();
			if (beans != null) {
				List<EpoxyModel<?>> modelList = new ArrayList<>();
				for (final MemberBean bean : beans) {
					// Each row gets the sort type in force when it is built, and a click opens
					// that member's detail screen by memberId.
					MemberListModel model = new MemberListModel(bean, mSortType);
					model.setOnItemClickListener(new OnClickListener() {
						@Override
						public void onSafeClick(View view) {
							MemberDetailActivity.launch(getActivity(), bean.memberId);
						}
					});
					modelList.add(model);
				}
				// Replace is used for first-page and cached results, append for later pages.
				if (isReplace) {
					replaceItemModels(modelList);
				} else {
					addItemModels(modelList);
				}
			}
		}
	}
}
