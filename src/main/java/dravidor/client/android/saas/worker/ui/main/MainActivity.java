/*
 * Hosts the worker's main screen: a pager that cannot be swiped, holding a home page and a me page
 * that two tab text views switch between. On create it loads the layout, wires the tabs and asks
 * for the employee's store list. It then checks the account's selected store against that list and
 * posts a StoreChangeEvent on the common event bus. The pager's fragments and adapter are built on
 * the first post-resume. After post-create a version check is queued; its flag decides the red-dot
 * state and whether an optional or a non-cancelable update dialog appears.
 */
package dravidor.client.android.saas.worker.ui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fanying.client.android.exception.ClientException;
import fanying.client.android.support.EventBusUtil;
import fanying.client.android.uilibrary.dialog.DraviDorDialogBuilder;
import fanying.client.android.uilibrary.widget.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.CheckVersionBean;
import dravidor.client.android.library.bean.EmployeeStoreBean;
import dravidor.client.android.library.bean.EmployeeStoreListBean;
import dravidor.client.android.library.controller.BusinessControllers;
import dravidor.client.android.library.controller.EmployeeController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.store.local.sharepre.RedDotMsgPreferencesStore;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.download.SystemDownloadManager;
import dravidor.client.android.saas.core.ui.webview.PublicWebViewActivity;
import dravidor.client.android.saas.library.widget.FragmentStatePagerAdapterWithTag;
import dravidor.client.android.saas.worker.ui.event.StoreChangeEvent;
import dravidor.client.android.saas.worker.ui.home.HomePageFragment;
import dravidor.client.android.saas.worker.ui.me.MeFragment;

public class MainActivity extends PetstarActivity {

    private TextView mHomeRadioButton;
    private TextView mMeRadioButton;
    /**
     * Records the tab last shown; each show method sets it, and it starts at HOME to match the tab
     * highlighted in initView.
     */
    private MenuType mCurrentMenuType = MenuType.HOME;

    private FixedViewPager mFragmentSwitcher;
    private HomePageFragment mHomeFragment;
    private MeFragment mMeFragment;


    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public enum MenuType {
        None,
        HOME,
        MANAGE,
        ME
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_main);
        initView();

        // The store list arrives through onNext, and only that callback starts the selected-store
        // check.
        EmployeeController.getInstance().employeeStoreList(getLoginAccount(), false, new Listener<EmployeeStoreListBean>() {
            @Override
            public void onNext(Controller controller, EmployeeStoreListBean result) {
                super.onNext(controller, result);
                MainActivity.this.checkSelectedStore(result.storeList);
            }
        });

    }

    /**
     * Keeps the account's selected store consistent with the fetched list. For example, with
     * selected id 7 and list ids [3, 7], the loop matches 7 and posts an event for that store
     * without saving anything. With selected id 9, nothing matches, hasChange stays true, and
     * store 3 is saved and posted.
     */
    private void checkSelectedStore(List<EmployeeStoreBean> result) {

        long currentStoreId = getLoginAccount().getSelectedStoreId();
        // A non-positive id means no store has been chosen yet, so the first store in the list is
        // adopted.
        if (currentStoreId <= 0) {
            saveDefaultStoreId(result);
        }

        boolean hasChange = true;
        for (EmployeeStoreBean storeBean : result) {
            if (currentStoreId == storeBean.storeId) {
                hasChange = false;
                EventBusUtil.getInstance().getCommonEventBus().post(new StoreChangeEvent(storeBean));
                break;
            }
        }

        if (hasChange) {
            saveDefaultStoreId(result);
        }
    }

    /**
     * Picks the first store in the list as the default, saves it on the account and announces it.
     * An empty list leaves the account unchanged and posts no event.
     */
    private void saveDefaultStoreId(List<EmployeeStoreBean> result) {

        if (result.size() > 0) {
            long currentStoreId = result.get(0).storeId;
            getLoginAccount().setSelectedStoreId(currentStoreId);

            EventBusUtil.getInstance().getCommonEventBus().post(new StoreChangeEvent(result.get(0)));
        }
    }


    private void initView() {

        mFragmentSwitcher = (FixedViewPager) findViewById(R.id.main_switcher);
        // A limit of 5 is more than the two pages, so neither fragment is torn down when the other
        // is shown.
        mFragmentSwitcher.setOffscreenPageLimit(5);
        // Swiping is turned off so that pages change only through the tab clicks, which also
        // update the status bar and the tab highlight.
        mFragmentSwitcher.setCanScroll(false);

        mHomeRadioButton = (TextView) findViewById(R.id.home_page);
        mMeRadioButton = (TextView) findViewById(R.id.me);

        mHomeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHome();
            }
        });

        mMeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMe();
            }
        });

        showRadioButton(mHomeRadioButton);

    }


    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // onSafePostResume runs on every resume, so this guard builds the fragments and the
        // adapter only once. The home fragment being set marks that the build has already
        // happened.
        if (mHomeFragment != null) {
            return;
        }

        List<Fragment> fragmentList = new ArrayList<>();

        // The order of the list fixes the pager positions: home is 0 and me is 1.
        fragmentList.add(mHomeFragment = HomePageFragment.newInstance());
        fragmentList.add( mMeFragment = MeFragment.newInstance());

        // The platform FragmentManager is used because these pages are android.app.Fragment
        // instances.
        TabFragmentAdapter viewPagerAdapter = new TabFragmentAdapter(getFragmentManager());
        viewPagerAdapter.setData(fragmentList);
        mFragmentSwitcher.setAdapter(viewPagerAdapter);
    }

    /**
     * Pager adapter that serves a fixed list of fragments and gives each position a string tag.
     */
    public class TabFragmentAdapter extends FragmentStatePagerAdapterWithTag {

        private List<Fragment> mFragments;

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the given list, so later changes to the caller's list do not reach the adapter. A
         * null list becomes empty, and the pager is told to refresh either way.
         */
        public void setData(List<Fragment> fragments) {
            if (fragments == null) {
                mFragments = new ArrayList<Fragment>();
            } else {
                mFragments = new ArrayList<Fragment>(fragments);
            }
            notifyDataSetChanged();
        }

        @Override
        public String getTag(int position) {
            // Positions 0 to 3 map to fixed tags. Any higher position falls back to the base
            // class's tag.
            return position == 0 ? "show" : (position == 1 ? "services" : (position == 2 ? "mall" : ( position == 3 ? "me" : super.getTag(position))));
        }

        @Override
        public int getCount() {
            // Reports zero pages if setData has not run yet.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The position must be below getCount, or the list lookup throws.
            return mFragments.get(position);
        }

    }

    private void onClickHome() {
        showRadioButton(mHomeRadioButton);

        showHomeFragment();
    }


    private void onClickManage() {

        showManagerFragment();
    }

    private void onClickMe() {

        showRadioButton(mMeRadioButton);
        showMeFragment();
    }


    private void showHomeFragment() {
        mCurrentMenuType = MenuType.HOME;
        // Passing false to setCurrentItem jumps to the page without a scroll animation.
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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarBlack() {
        // Window.setStatusBarColor exists only from Lollipop on, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xffffffff);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(0x00000000);
        }
    }

    /**
     * Clears both tabs to the unselected state and grey colour, then highlights the one whose id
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
        // Hands a runnable and the value 6000 to the base class's runOnUiThread overload. When the
        // runnable runs, it returns early if the activity is already destroyed, so no version
        // request or dialog is started for a dead screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyedActivity()) {
                    return;
                }
                checkVersion();
            }
        }, 6000);
    }

    /**
     * openType chooses how the update url is opened. 0 and 1 start a system download of the apk, 2
     * opens an in-app web view, and 3 opens it outside the app. Any other value does nothing.
     */
    private void downloadAPK(String downloadUrl, int type) {
        if (type == 0 || type == 1) {
            SystemDownloadManager.downloadUpdateApkFile(getContext(), downloadUrl);
        } else if (type == 2) {
            PublicWebViewActivity.launch(getActivity(), downloadUrl, "");
        } else if (type == 3) {
            PublicWebViewActivity.launchExternal(getActivity(), downloadUrl);
        }
    }

    private void checkVersion() {
        registController(BusinessControllers.getInstance().checkVersion(getLoginAccount(), true, new Listener<CheckVersionBean>() {
            public void onNext(Controller controller, final CheckVersionBean checkVersionBean) {
                // Flag 1 stores false for the new-version red dot. Flag 2 stores true and offers
                // an update that the user may decline. Flag 3 forces the update. Other flags
                // change nothing.
                if (checkVersionBean.flag == 1) {
                    RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(getLoginAccount(), false);
                } else if (checkVersionBean.flag == 2) {
                    RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(getLoginAccount(), true);
                    // Dismisses any dialog already showing, so the update dialog is not stacked on
                    // top of it.
                    getDialogModule().dismissDialog();
                    // Only the positive button has an action. The negative button just closes the
                    // dialog.
                    new DraviDorDialogBuilder(getActivity()).title(checkVersionBean.title).content(checkVersionBean.content).positiveText(PetStringUtil.getString(R.string.update_button_1)).negativeText(PetStringUtil.getString(R.string.update_button_2)).callback(new MaterialDialog.ButtonCallback() {
                        public void onPositive(MaterialDialog dialog) {
                            MainActivity.this.downloadAPK(checkVersionBean.url, checkVersionBean.openType);
                        }
                    }).show();
                } else if (checkVersionBean.flag == 3) {
                    // forced update: the dialog cannot be dismissed, and the activity closes after starting it
                    getDialogModule().dismissDialog();
                    new DraviDorDialogBuilder(getActivity()).title(checkVersionBean.title).content(checkVersionBean.content).cancelable(false).callback(new MaterialDialog.ButtonCallback() {
                        public void onPositive(MaterialDialog dialog) {
                            MainActivity.this.downloadAPK(checkVersionBean.url, checkVersionBean.openType);
                            MainActivity.this.finish();
                        }
                    }).positiveText(PetStringUtil.getString(R.string.update_button_1)).show();
                }
            }

            // A failed check is ignored, so the screen stays as it was with no dialog and no
            // red-dot change.
            public void onError(Controller controller, ClientException e) {
            }

            public void onComplete(Controller controller) {
            }
        }));
    }

}
