/*
 * Hosts the boss app's main screen: two bottom tabs switch a pager that cannot be swiped between a
 * home page and a "me" page. The screen also reconciles the login account's selected store with
 * the store list from the server. On each resume the pager gets fresh fragments and a store-list
 * request runs. Its result either confirms the saved store or falls back to the first store, and
 * in both cases a StoreChangeEvent is posted on the common event bus. mCurrentMenuType records the
 * last page shown so a resume can return to it. After creation, a delayed version check may show
 * an optional or forced update dialog that leads to downloadAPK.
 */
package dravidor.client.android.saas.boss.ui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fanying.client.android.exception.ClientException;
import fanying.client.android.support.EventBusUtil;
import fanying.client.android.uilibrary.dialog.DraviDorDialogBuilder;
import fanying.client.android.uilibrary.widget.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.CheckVersionBean;
import dravidor.client.android.library.bean.StoreBean;
import dravidor.client.android.library.bean.StoreListBean;
import dravidor.client.android.library.controller.BusinessControllers;
import dravidor.client.android.library.controller.UserController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.store.local.sharepre.RedDotMsgPreferencesStore;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.event.StoreChangeEvent;
import dravidor.client.android.saas.boss.ui.home.HomePageFragment;
import dravidor.client.android.saas.boss.ui.me.MeFragment;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.download.SystemDownloadManager;
import dravidor.client.android.saas.core.ui.webview.PublicWebViewActivity;
import dravidor.client.android.saas.library.widget.FragmentStatePagerAdapterWithTag;

public class MainActivity extends PetstarActivity {
    private FixedViewPager mFragmentSwitcher;
    private HomePageFragment mHomeFragment;
    private MeFragment mMeFragment;
    private TextView mHomeRadioButton;
    private TextView mMeRadioButton;
    /**
     * Starts at HOME; read in onSafePostResume to restore the page after the adapter has been
     * replaced.
     */
    private MenuType mCurrentMenuType = MenuType.HOME;


    /**
     * Starts this screen from another activity with an intent that carries no extras.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        // Only the views are built here; the fragments and adapter are attached in
        // onSafePostResume, so the pager has no adapter until the first resume.
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_main);
        initView();
    }

    /**
     * Reconciles the saved store id with the fetched list. A saved id found in the list is kept
     * and its bean is broadcast; otherwise saveDefaultStoreId picks the first store. Example:
     * saved id 7 with stores [3, 7] posts the event for store 7, while saved id 9 saves and posts
     * store 3.
     */
    private void checkSelectedStore(List<StoreBean> result) {
        long currentStoreId = getLoginAccount().getSelectedStoreId();
        // An id of zero or below means no store has been chosen yet for this account.
        if (currentStoreId <= 0) {
            saveDefaultStoreId(result);
        }

        // Stays true unless some store's id equals the id read at the start of the method, which
        // includes the case of an empty list.
        boolean changeStoreId = true;
        for (StoreBean storeBean : result) {
            if (currentStoreId == storeBean.storeId) {
                changeStoreId = false;
                EventBusUtil.getInstance().getCommonEventBus().post(new StoreChangeEvent(storeBean));
                break;
            }
        }

        if (changeStoreId) {
            saveDefaultStoreId(result);
        }
    }

    /**
     * Makes the first store the selection and broadcasts it; an empty list changes nothing and
     * posts no event.
     */
    private void saveDefaultStoreId(List<StoreBean> result) {
        if (result.size() > 0) {
            long currentStoreId = result.get(0).storeId;
            getLoginAccount().setSelectedStoreId(currentStoreId);
            EventBusUtil.getInstance().getCommonEventBus().post(new StoreChangeEvent(result.get(0)));
        }
    }

    private void initView() {
        mFragmentSwitcher = (FixedViewPager) findViewById(R.id.main_switcher);
        // Pages change only through the tab clicks below, so swiping is turned off. A limit of 5
        // keeps off-screen pages alive instead of destroying them.
        mFragmentSwitcher.setOffscreenPageLimit(5);
        mFragmentSwitcher.setCanScroll(false);
        mHomeRadioButton = (TextView) findViewById(R.id.home_page);
        mMeRadioButton = (TextView) findViewById(R.id.me);

        mHomeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickHome();
            }
        });
        mMeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickMe();
            }
        });

        // Highlights the home tab at start, matching the HOME default of mCurrentMenuType.
        showRadioButton(mHomeRadioButton);
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // A new adapter with new fragment instances is built on every resume, and the store list
        // is requested again, so returning to the screen refreshes both.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mHomeFragment = HomePageFragment.newInstance());
        fragmentList.add(mMeFragment = MeFragment.newInstance());
        TabFragmentAdapter viewPagerAdapter = new TabFragmentAdapter(getFragmentManager());
        viewPagerAdapter.setData(fragmentList);
        mFragmentSwitcher.setAdapter(viewPagerAdapter);
        // Only ME needs an explicit jump, because a freshly set adapter starts on its first page.
        if (mCurrentMenuType == MenuType.ME) {
            showMeFragment();
        }
        // The listener acts only on success: result.storeList feeds checkSelectedStore.
        UserController.getInstance().getStoreList(getLoginAccount(), new Listener<StoreListBean>() {
            @Override
            public void onNext(Controller controller, StoreListBean result) {
                super.onNext(controller, result);
                checkSelectedStore(result.storeList);
            }
        });
    }

    private void onClickHome() {
        showRadioButton(mHomeRadioButton);
        showHomeFragment();
    }

    /**
     * 点击管理
     */
    private void onClickManage() {
        showManagerFragment();
    }

    private void onClickMe() {
        showRadioButton(mMeRadioButton);
        showMeFragment();
    }

    /**
     * Each show method records the menu type, jumps to its pager position without animation, and
     * then sets the status bar color for that page.
     */
    private void showHomeFragment() {
        mCurrentMenuType = MenuType.HOME;
        mFragmentSwitcher.setCurrentItem(0, false);
        setStatusBarBlack();
    }

    private void showManagerFragment() {
        mCurrentMenuType = MenuType.MANAGE;
        mFragmentSwitcher.setCurrentItem(1, false);
        setStatusBarWhite();
    }

    private void showMeFragment() {
        mCurrentMenuType = MenuType.ME;
        mFragmentSwitcher.setCurrentItem(2, false);
        setStatusBarWhite();
    }

    @TargetApi(21)
    public void setStatusBarBlack() {
        // On API 21 and above the window's status bar color is set to white; earlier versions are
        // left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
        }
    }

    @TargetApi(21)
    public void setStatusBarWhite() {
        // Uses the same API 21 guard as above, but makes the status bar transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Resets both tabs to unselected with the grey color, then selects and tints the tab whose id
     * matches. A view with any other id leaves both tabs unselected.
     */
    private void showRadioButton(TextView view) {
        mHomeRadioButton.setSelected(false);
        mMeRadioButton.setSelected(false);
        mHomeRadioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cccccc));
        mMeRadioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cccccc));

        if (view.getId() == R.id.home_page) {
            mHomeRadioButton.setSelected(true);
            mHomeRadioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c00a29a));
        } else if (view.getId() == R.id.me) {
            mMeRadioButton.setSelected(true);
            mMeRadioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c00a29a));
        }
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // The check is passed to runOnUiThread together with a 6000 argument. The
        // destroyed-activity guard skips it if the screen has closed in the meantime.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyedActivity()) {
                    checkVersion();
                }
            }
        }, 6000);
    }

    /**
     * Chooses how the update link opens: 0 and 1 download the file through the system download
     * manager, 2 opens it in PublicWebViewActivity with an empty third argument, and 3 goes
     * through launchExternal. Any other value does nothing.
     */
    private void downloadAPK(String url, int openType) {

        switch (openType) {
            case 0:
            case 1:
                SystemDownloadManager.downloadUpdateApkFile(getContext(), url);
                break;
            case 2:
                PublicWebViewActivity.launch(getActivity(), url, "");
                break;
            case 3:
                PublicWebViewActivity.launchExternal(getActivity(), url);
                break;
        }
    }

    private void checkVersion() {
        // The flag selects the reaction. Flag 1 clears the new-version red dot flag. Flag 2 sets
        // that flag and offers an optional update. Flag 3 shows a dialog that cannot be cancelled,
        // and its button starts the download and finishes this activity. Other flags, completion
        // and errors do nothing.
        registController(BusinessControllers.getInstance().checkVersion(getLoginAccount(), true,
                new Listener<CheckVersionBean>() {
                    @Override
                    public void onNext(Controller controller, final CheckVersionBean checkVersionBean) {
                        if (checkVersionBean.flag == 1) {
                            RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(getLoginAccount(), false);
                        } else if (checkVersionBean.flag == 2) {
                            RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(getLoginAccount(), true);
                            // Any dialog already shown by the dialog module is dismissed before
                            // the update dialog appears.
                            getDialogModule().dismissDialog();
                            new DraviDorDialogBuilder(getActivity())
                                    .title(checkVersionBean.title)
                                    .content(checkVersionBean.content)
                                    .positiveText(PetStringUtil.getString(R.string.update_button_1))
                                    .negativeText(PetStringUtil.getString(R.string.update_button_2))
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            downloadAPK(checkVersionBean.url, checkVersionBean.openType);
                                        }
                                    }).show();
                        } else if (checkVersionBean.flag == 3) {
                            getDialogModule().dismissDialog();
                            new DraviDorDialogBuilder(getActivity())
                                    .title(checkVersionBean.title)
                                    .content(checkVersionBean.content)
                                    .cancelable(false)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            downloadAPK(checkVersionBean.url, checkVersionBean.openType);
                                            finish();
                                        }
                                    })
                                    .positiveText(PetStringUtil.getString(R.string.update_button_1)).show();
                        }
                    }


                    @Override
                    public void onComplete(Controller controller) {
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                    }

                }));
    }

    /**
     * Pager adapter over a private copy of the fragment list. getTag gives positions 0 to 3 fixed
     * tags and defers to the superclass for position 4 and beyond.
     */
    public class TabFragmentAdapter extends FragmentStatePagerAdapterWithTag {
        private List<Fragment> mFragments;

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the list so later changes to the caller's list don't reach the pager; null
         * becomes an empty list. The pager is then told to refresh.
         */
        public void setData(List<Fragment> fragments) {
            if (fragments == null) {
                mFragments = new ArrayList<>();
            } else {
                mFragments = new ArrayList<>(fragments);
            }
            notifyDataSetChanged();
        }

        @Override
        public String getTag(int position) {
            return position == 0
                    ? "show"
                    : position == 1
                            ? "services"
                            : position == 2 ? "mall" : position == 3 ? "me" : super.getTag(position);
        }

        @Override
        public int getCount() {
            // Zero until setData has been called.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    public enum MenuType {
        None,
        HOME,
        MANAGE,
        ME
    }
}
