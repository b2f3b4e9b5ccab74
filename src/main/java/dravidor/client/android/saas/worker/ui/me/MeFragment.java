/*
 * Shows the logged-in worker's profile page with name, mobile and app version, plus entries for
 * settings, password change, cache clearing and the update check. onSafeViewCreated binds the
 * views, wires the clicks, then starts a cache-size calculation and a red-dot refresh. The
 * isCacleSizeComplete flag is written by refreshCacheSize's listener and gates clearCache, so
 * clearing starts only after the size calculation has finished or failed. A finished clear
 * recalculates the size. checkVersion keeps the server's answer in mCheckVersionBean, which its
 * dialog buttons read later when they call downloadAPK.
 */
package dravidor.client.android.saas.worker.ui.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.dialog.DraviDorDialogBuilder;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.uilibrary.utils.ViewUtils;
import fanying.client.android.utils.SizeUtils;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.CheckVersionBean;
import dravidor.client.android.library.controller.BusinessControllers;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.store.local.sharepre.RedDotMsgPreferencesStore;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarFragment;
import dravidor.client.android.saas.core.download.SystemDownloadManager;
import dravidor.client.android.saas.core.ui.webview.PublicWebViewActivity;

public class MeFragment extends PetstarFragment {
    private TextView mUsernameTxt;
    private TextView mAccountTxt;
    private TextView mCacheSizeTitleTxt;
    private TextView mCacheSizeTxt;
    private TextView mNewVersionTitleTxt;
    private TextView mNewVersionTxt;
    private TextView mChangePwdTitleTxt;

    /**
     * False from the start of each size calculation until it completes or fails; clearCache will
     * not clear while it is false.
     */
    private boolean isCacleSizeComplete = false;

    /**
     * Latest update-check result, kept in a field because the dialog callbacks run after onNext
     * has returned.
     */
    private CheckVersionBean mCheckVersionBean;

    private final static String PHONE_NUM = "02000000000";

    @Nullable
    @Override
    protected View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_worker_me_layout, container, false);
    }

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);

        mUsernameTxt = (TextView) view.findViewById(R.id.txt_username);
        mAccountTxt = (TextView) view.findViewById(R.id.txt_account);
        mCacheSizeTxt = (TextView) view.findViewById(R.id.txt_clear_size);
        mNewVersionTxt = (TextView) view.findViewById(R.id.txt_version);

        mCacheSizeTitleTxt = (TextView) view.findViewById(R.id.txt_clear_size_title);
        mNewVersionTitleTxt = (TextView) view.findViewById(R.id.txt_version_title);
        mChangePwdTitleTxt = (TextView) view.findViewById(R.id.txt_change_pwd_title);

        // Fake bold thickens the drawn text through the Paint without needing a bold typeface.
        mUsernameTxt.getPaint().setFakeBoldText(true);
        mCacheSizeTitleTxt.getPaint().setFakeBoldText(true);
        mNewVersionTitleTxt.getPaint().setFakeBoldText(true);
        mChangePwdTitleTxt.getPaint().setFakeBoldText(true);

        mUsernameTxt.setText(getLoginAccount().getUserName());
        mAccountTxt.setText(getLoginAccount().getMobile());
        // Shows the installed version name; the drawable beside it is set separately by
        // refreshUpdateRedPoint.
        mNewVersionTxt.setText(BaseApplication.VERSIONNAME);

        view.findViewById(R.id.img_me_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.launch(getActivity());
            }
        });

        view.findViewById(R.id.layout_changepwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ChangePasswordActivity.getLaunchIntent(getActivity()));
            }
        });

        view.findViewById(R.id.layout_clear).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                clearCache();
            }
        });

        view.findViewById(R.id.layout_update).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                checkVersion();
            }
        });

        // Starts the first size calculation; until it reports, a tap on clear only shows the
        // waiting dialog.
        refreshCacheSize();
        refreshUpdateRedPoint();
    }

    private void refreshUpdateRedPoint() {
        // The stored red-dot flag chooses the drawable to the right of the version: true shows the
        // red point, false shows the plain arrow.
        ViewUtils.setRightDrawable(mNewVersionTxt, RedDotMsgPreferencesStore.getNewVersionRedDotIsShowed(getLoginAccount()) ? ContextCompat.getDrawable(BaseApplication.app, R.drawable.charm_info_windows_red_point) : ContextCompat.getDrawable(BaseApplication.app, R.drawable.arrow_right));
    }

    private void refreshCacheSize() {
        // Called both when the view is created and after a clear completes, so the shown size
        // follows the latest clear.
        registController(BusinessControllers.getInstance().calculateCacheSize(getLoginAccount(), new Listener<Long>() {
            @Override
            public void onStart(Controller controller) {
                // The flag is reset here, when the calculation actually starts, rather than at the
                // call site.
                isCacleSizeComplete = false;
                mCacheSizeTxt.setText(PetStringUtil.getString(R.string.calculate_cache_size));
            }

            @Override
            public void onNext(Controller controller, Long cacheSize) {
                mCacheSizeTxt.setText(SizeUtils.formetFileSize(cacheSize));
            }

            @Override
            public void onComplete(Controller controller) {
                isCacleSizeComplete = true;
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // A failure also marks the calculation as done, so a failed size query does not
                // block clearing; the text then keeps its placeholder.
                isCacleSizeComplete = true;
            }
        }));
    }

    private void clearCache() {
        if (!isCacleSizeComplete) {
            // While the size is still being computed, this shows a dialog with the calculating
            // message and only a cancel button, instead of clearing.
            new DraviDorDialogBuilder(getActivity()).content(PetStringUtil.getString(R.string.calculate_cache_size)).negativeText(PetStringUtil.getString(R.string.cancel)).show();
        } else {
            registController(BusinessControllers.getInstance().clearAllCache(getLoginAccount(), getActivity(), new Listener<String>() {
                @Override
                public void onStart(Controller controller) {
                    getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.dialog_waitting_3), true);
                }

                @Override
                public void onNext(Controller controller, String clearCache) {
                    // The controller reports a ready-made string, which is shown as is, unlike
                    // refreshCacheSize, which formats a Long.
                    mCacheSizeTxt.setText(clearCache);
                }

                @Override
                public void onComplete(Controller controller) {
                    getDialogModule().dismissDialog();
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.clear_cache));
                    // Recalculating replaces the interim text with the fresh size and sets the
                    // flag false again until that calculation finishes.
                    refreshCacheSize();
                }

                @Override
                public void onError(Controller controller, ClientException error) {
                    getDialogModule().dismissDialog();
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }));
        }
    }

    private void downloadAPK(String url, int openType) {
        // openType 0 and 1 both download through the system download manager; a value outside 0 to
        // 3 does nothing.
        if (openType == 0 || openType == 1) {
            // 用户自己使用下载更新版本
            SystemDownloadManager.downloadUpdateApkFile(getContext(), url);
        } else if (openType == 2) {
            // WebView打开
            PublicWebViewActivity.launch(getActivity(), url, "");
        } else if (openType == 3) {
            // 外部浏览器打开
            PublicWebViewActivity.launchExternal(getActivity(), url);
        }
    }

    private void checkVersion() {
        registController(BusinessControllers.getInstance().checkVersion(getLoginAccount(), false, new Listener<CheckVersionBean>() {
            @Override
            public void onNext(Controller controller, CheckVersionBean bean) {
                mCheckVersionBean = bean;
                if (mCheckVersionBean != null) {
                    // Flag 1 shows a toast and stores false for the red dot, so the refresh at the
                    // end swaps the red point for the arrow.
                    if (mCheckVersionBean.flag == 1) {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.update_toast_1));
                        RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(getLoginAccount(), false);
                    } else if (mCheckVersionBean.flag == 2) {
                        // Flag 2 shows a dialog whose negative button just closes it; only the
                        // positive button calls downloadAPK with the stored url and openType.
                        new DraviDorDialogBuilder(getActivity()).title(mCheckVersionBean.title).content(mCheckVersionBean.content).positiveText(PetStringUtil.getString(R.string.update_button_1)).negativeText(PetStringUtil.getString(R.string.update_button_2)).callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                downloadAPK(mCheckVersionBean.url, mCheckVersionBean.openType);
                            }
                        }).show();
                    } else if (mCheckVersionBean.flag == 3) {
                        // Flag 3 shows a dialog that cannot be cancelled and has only a positive
                        // button, which calls downloadAPK and then finishes the host activity. Any
                        // other flag value shows nothing.
                        new DraviDorDialogBuilder(getActivity()).title(mCheckVersionBean.title).content(mCheckVersionBean.content).cancelable(false).callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                downloadAPK(mCheckVersionBean.url, mCheckVersionBean.openType);
                                getActivity().finish();
                            }
                        }).positiveText(PetStringUtil.getString(R.string.update_button_1)).show();
                    }
                } else {
                    checkVersion();
                }
                // Runs after every result, so once a check returns, the version row's drawable
                // matches the stored flag.
                refreshUpdateRedPoint();
            }

            @Override
            public void onComplete(Controller controller) {
            }

            // Errors leave the screen unchanged, so a failed check shows the user nothing.
            @Override
            public void onError(Controller controller, ClientException e) {
            }
        }));
    }
}
