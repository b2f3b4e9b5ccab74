/*
 * Shows a settings screen with three actions: confirming logout, opening the user agreement in a
 * web view, and rating the app in a store app. onSafeCreate sets the layout first, then wires the
 * title bar and the views, because both steps look views up by id in that layout. Logout runs only
 * after the user confirms in a dialog.
 */
package dravidor.client.android.saas.boss.ui.me;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fanying.client.android.uilibrary.dialog.DraviDorDialogBuilder;
import fanying.client.android.uilibrary.utils.ToastUtils;

import dravidor.client.android.WebUrlConfig;
import dravidor.client.android.library.controller.UserController;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.BossApplication;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.ui.webview.PublicWebViewActivity;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class SettingActivity extends PetstarActivity {
    private TitleBar mTitleBar;
    private TextView mUserAgreementTxt;
    private TextView mScoreTxt;

    /**
     * Starts the screen with a bare explicit intent; it carries no extras, and the activity reads
     * none.
     */
    public static void launch(Activity context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // Must come before initTitleBar and initView, since both call findViewById; without the
        // layout those lookups return null and the setup calls fail.
        setContentView(R.layout.activity_boss_setting);
        initTitleBar();
        initView();
    }

    private void initView() {
        mUserAgreementTxt = (TextView) findViewById(R.id.txt_user_agreement);
        mScoreTxt = (TextView) findViewById(R.id.txt_score);
        // Fake bold thickens the drawn text without switching to a bold typeface.
        mUserAgreementTxt.getPaint().setFakeBoldText(true);
        mScoreTxt.getPaint().setFakeBoldText(true);
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        mUserAgreementTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL from WebUrlConfig in the shared web view screen, titled with the
                // localized agreement string.
                PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getUserProtocolUrl(), PetStringUtil.getString(R.string.me_setting_user_agreement));
            }
        });

        mScoreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK opens the store app in its own task instead of stacking it on this
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles the market: scheme; only this case
                    // shows the user a toast.
                    e.printStackTrace();
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.me_setting_score_error));

                } catch (Exception e) {
                    // Any other failure is only logged, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.me_setting_title));
        mTitleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Nothing is logged out here; the work waits for the dialog's positive button.
     */
    private void logout() {
        showLogoutDialog();
    }

    private void showLogoutDialog() {
        new DraviDorDialogBuilder(getActivity())
                .content(PetStringUtil.getString(R.string.logout_sure))
                .positiveText(PetStringUtil.getString(R.string.ok))
                .negativeText(PetStringUtil.getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // On confirm, the logout request for the current account is sent with no
                        // listener and its controller is handed to registController, then the
                        // app-level logout runs. Cancel does nothing.
                        registController(UserController.getInstance().logout(getLoginAccount(), null));
                        BossApplication.appLike.logout(null);
                    }
                }).show();
    }
}
