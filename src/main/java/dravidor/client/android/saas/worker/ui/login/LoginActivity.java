/*
 * Runs the worker client's sign-in screen, which takes a mobile number and password, checks them
 * locally and submits them through UserController.login, opening MainActivity when the result is
 * true. When a login error asks for it, an image code row is shown: getVerifyCode fetches a base64
 * string, PictureController turns it into a Bitmap, and the ImageView shows it while the previous
 * bitmap is recycled. The row's visibility is the shared switch: it decides whether a code is
 * required before login and whether getVerifyCode fetches at all. A version check runs on every
 * post-resume and may show an optional or a mandatory update dialog. The pending login and code
 * controllers are kept in fields so they can be cancelled on release.
 */
package dravidor.client.android.saas.worker.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.dialog.DraviDorDialogBuilder;
import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.ValidationUtils;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.bean.CheckVersionBean;
import dravidor.client.android.library.controller.BusinessControllers;
import dravidor.client.android.library.controller.PictureController;
import dravidor.client.android.library.controller.UserController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.VerifyCodeBean;
import dravidor.client.android.library.store.local.sharepre.RedDotMsgPreferencesStore;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.download.SystemDownloadManager;
import dravidor.client.android.saas.core.ui.webview.PublicWebViewActivity;
import dravidor.client.android.saas.worker.ui.main.MainActivity;

public class LoginActivity extends PetstarActivity {

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing LoginActivity in the task come forward with every
     * activity above it cleared, instead of stacking a second login screen.
     */
    public static Intent getLaunchIntent(Activity activity) {
        return new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * The Context variants also add FLAG_ACTIVITY_NEW_TASK, which Android requires when an
     * activity is started from a non-Activity context such as a service or the application.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Carries the error under the extras keys "errorCode" (int) and "errorInfo" (String) alongside
     * the clear-top flag.
     */
    public static Intent getLaunchIntent(Activity activity, int errorCode, String errorInfo) {
        return new Intent(activity, LoginActivity.class).putExtra("errorCode", errorCode).putExtra("errorInfo", errorInfo).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static Intent getLaunchIntent(Context context, int errorCode, String errorInfo) {
        return new Intent(context, LoginActivity.class).putExtra("errorCode", errorCode).putExtra("errorInfo", errorInfo).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent getLaunchIntent(Activity activity, String errorInfo) {
        return new Intent(activity, LoginActivity.class).putExtra("errorInfo", errorInfo).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static Intent getLaunchIntent(Context context, String errorInfo) {
        return new Intent(context, LoginActivity.class).putExtra("errorInfo", errorInfo).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there resolves
        // against this content view.
        setContentView(R.layout.activity_worker_login);
        initView();
    }

    private TextView mLoginIconTile;
    private EditText mMobileEdit;
    private EditText mPasswordEdit;
    private ImageButton mClearMobileBtn;
    private CheckBox mPasswordModeCheckBox;
    private Button mLoginBtn;
    private Button mFindPasswordButton;
    private View mVeryfyCodeLayout;
    private EditText mVerifyEditText;
    private ImageView mVerifyCodeImgView;

    private void initView() {
        mLoginIconTile = (TextView) findViewById(R.id.login_title);
        // Fake bold thickens the title's stroke through its Paint rather than through a bold
        // typeface.
        mLoginIconTile.getPaint().setFakeBoldText(true);

        mMobileEdit = (EditText) findViewById(R.id.edit_mobile);
        mPasswordEdit = (EditText) findViewById(R.id.edit_password);
        mClearMobileBtn = (ImageButton) findViewById(R.id.btn_clear_username);
        mClearMobileBtn.setVisibility(View.INVISIBLE);
        mPasswordModeCheckBox = (CheckBox) findViewById(R.id.checkbox_password_mode);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mFindPasswordButton = (Button) findViewById(R.id.btn_find_password);
        mVeryfyCodeLayout = findViewById(R.id.layout_verify_code);
        mVerifyEditText = (EditText) findViewById(R.id.edit_verify_code);
        mVerifyCodeImgView = (ImageView) findViewById(R.id.img_verify_code);

        // Prefills the number from AccountManager's last login and puts the cursor after it, so
        // the clear button must be recomputed from this prefilled text below.
        mMobileEdit.setText(AccountManager.getInstance().getLastLoginAccountMobile());
        mMobileEdit.setSelection(mMobileEdit.getText().toString().length());
        if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
            mClearMobileBtn.setVisibility(View.INVISIBLE);
        } else {
            mClearMobileBtn.setVisibility(View.VISIBLE);
        }

        mMobileEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button visible only while the number field has text; clearing
                // through the button also runs through here and hides it again.
                if (TextUtils.isEmpty(s.toString())) {
                    mClearMobileBtn.setVisibility(View.INVISIBLE);
                } else {
                    mClearMobileBtn.setVisibility(View.VISIBLE);

                }
            }
        });

        mMobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the number is normalised the way login does it: trimmed, with
                // every space removed. If the code row is showing and the new number is valid but
                // differs from the one the current image was fetched for, the row is hidden so
                // that login no longer asks for that stale code.
                if (!hasFocus) {
                    String userName = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
                    if (mVeryfyCodeLayout.getVisibility() == View.VISIBLE && phoneNumberIsAvailable(userName) && !userName.equals(mLastGetVerifyCodeUserName)) {
                        mVeryfyCodeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        mClearMobileBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMobileEdit.setText("");
            }
        });

        mPasswordModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked masks the password; unchecked switches to
                // HideReturnsTransformationMethod, which only hides carriage returns, so the
                // password shows as plain text.
                if (isChecked) {
                    mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });

        mFindPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(FindPasswordActivity.getLaunchIntent(getActivity()));
            }
        });

        // Uses the library OnClickListener with onSafeClick; tapping the image, including the
        // retry icon shown after a failure, requests a fresh code.
        mVerifyCodeImgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onSafeClick(View view) {
                getVerifyCode();
            }
        });
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // Runs after every resume, not just once at creation, so coming back to this screen checks
        // the version again.
        checkVersion();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();

        // Pending requests are cancelled first; the image view is then cleared before the bitmap
        // is recycled, so the view never holds a recycled bitmap.
        cancelController(mLastLoginController);
        cancelController(mLastVerifyCodeController);

        if (mVerifyCodeImgView != null) {
            mVerifyCodeImgView.setImageBitmap(null);
        }
        recycleBitmap(mLastVerifyCodeBitmap);
    }

    /**
     * openType 0 or 1 downloads the file through SystemDownloadManager, 2 opens the url in
     * PublicWebViewActivity with an empty third argument, and 3 uses launchExternal; any other
     * value does nothing.
     */
    private void downloadAPK(String downloadUrl, int type) {
        switch (type) {
            case 0:
            case 1:
                SystemDownloadManager.downloadUpdateApkFile(getContext(), downloadUrl);
                break;
            case 2:
                PublicWebViewActivity.launch(getActivity(), downloadUrl, "");
                break;
            case 3:
                PublicWebViewActivity.launchExternal(getActivity(), downloadUrl);
                break;
        }
    }

    private void checkVersion() {
        registController(BusinessControllers.getInstance().checkVersion(getLoginAccount(), true, new Listener<CheckVersionBean>() {
            @Override
            public void onNext(final Controller controller, final CheckVersionBean checkVersionBean) {
                // flag 1 stores false for the new-version red dot and shows nothing. Flag 2 stores
                // true and shows a dismissable two-button dialog, where only the positive button
                // downloads. Flag 3 shows a non-cancelable dialog with one button that downloads
                // and then finishes this activity. Other flags, completion and errors are ignored.
                if (checkVersionBean.flag == 1) {
                    RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(getLoginAccount(), false);
                } else if (checkVersionBean.flag == 2) {
                    RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(getLoginAccount(), true);
                    // Any dialog already open from the dialog module is dismissed first so the
                    // update dialog is not shown on top of it.
                    getDialogModule().dismissDialog();
                    new DraviDorDialogBuilder(getActivity()).title(checkVersionBean.title).content(checkVersionBean.content)
                            .positiveText(PetStringUtil.getString(R.string.update_button_1)).negativeText(PetStringUtil.getString(R.string.update_button_2)).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            downloadAPK(checkVersionBean.url, checkVersionBean.openType);
                        }
                    }).show();
                } else if (checkVersionBean.flag == 3) {
                    getDialogModule().dismissDialog();
                    new DraviDorDialogBuilder(getActivity()).title(checkVersionBean.title).content(checkVersionBean.content).cancelable(false).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            downloadAPK(checkVersionBean.url, checkVersionBean.openType);
                            finish();
                        }
                    }).positiveText(PetStringUtil.getString(R.string.update_button_1)).show();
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
     * Both checks must pass: exactly 11 characters, and ValidationUtils' mobile-number rule.
     */
    private static boolean phoneNumberIsAvailable(String mobile) {
        return mobile.length() == 11 && ValidationUtils.isChinaMobileNumberValidation(mobile);
    }

    private void login() {
        // The mobile has every space removed, while the password is only trimmed, so inner spaces
        // in a password are kept and then judged by isPassword.
        String mobile = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
        String password = mPasswordEdit.getText().toString().trim();
        String verifyCode = mVerifyEditText.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure, each with its own toast:
        // empty number, invalid number, empty password, password rejected by isPassword, then an
        // empty code only while the code row is visible.
        if (ValidationUtils.isEmpty(mobile)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_1));
        } else {
            if (!phoneNumberIsAvailable(mobile)) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_2));
                return;
            }
            if (ValidationUtils.isEmpty(password)) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_3));
            } else if (!ValidationUtils.isPassword(password)) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_4));
            } else if (mVeryfyCodeLayout.getVisibility() == View.VISIBLE && ValidationUtils.isEmpty(verifyCode)) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_5));
            } else {
                // A code fetch still in flight is cancelled so its result cannot replace the image
                // while this login is pending.
                cancelController(mLastVerifyCodeController);
                // The typed code is sent even while the code row is hidden; the controller is
                // stored so onSafeRelease can cancel it.
                registController(mLastLoginController = UserController.getInstance().login(Account.newAccount(0L), mobile, password, verifyCode, new Listener<Boolean>() {

                    @Override
                    public void onStart(Controller controller) {
                        super.onStart(controller);
                        // The progress dialog opened here is dismissed at the top of both onNext
                        // and onError, so every outcome closes it.
                        getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.login_loading), false);
                    }

                    @Override
                    public void onNext(Controller controller, Boolean result) {
                        super.onNext(controller, result);
                        getDialogModule().dismissDialog();
                        // true opens MainActivity and finishes this screen; false stays here and
                        // shows a failure toast.
                        if (result) {
                            MainActivity.launch(getActivity());
                            finish();
                        } else {
                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_fail_1));
                        }
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        super.onError(controller, error);
                        getDialogModule().dismissDialog();
                        // Code 4103 shows a one-button dialog; 4120 shows the server detail,
                        // reveals the code row and fetches an image. 4119 reveals the row with a
                        // prompt the first time, or shows the server detail if the row is already
                        // visible, then fetches a new image either way, so each failed attempt
                        // gets a fresh code. Any other code shows only the detail.
                        if (error.getCode() == 4103) {
                            getDialogModule().showOneButtonDialog(PetStringUtil.getString(R.string.login_fail_2), PetStringUtil.getString(R.string.ok), null);
                        } else if (error.getCode() == 4120) {
                            ToastUtils.show(getContext(), error.getDetail());
                            mVeryfyCodeLayout.setVisibility(View.VISIBLE);
                            getVerifyCode();
                        } else if (error.getCode() == 4119) {
                            if (mVeryfyCodeLayout.getVisibility() != View.VISIBLE) {
                                mVeryfyCodeLayout.setVisibility(View.VISIBLE);
                                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_fail_input_verify_code));
                            } else {
                                ToastUtils.show(getContext(), error.getDetail());
                            }
                            getVerifyCode();
                        } else {
                            ToastUtils.show(getContext(), error.getDetail());
                        }
                    }
                }));

            }
        }
    }

    /**
     * Number that the current code image was requested for; compared when the number field loses
     * focus.
     */
    private String mLastGetVerifyCodeUserName;
    /**
     * Pending code request, cancelled before a new fetch, before a login and on release.
     */
    private Controller mLastVerifyCodeController;
    /**
     * Pending login request, kept only so onSafeRelease can cancel it.
     */
    private Controller mLastLoginController;
    /**
     * Bitmap currently shown in the code image; recycled when replaced and on release.
     */
    private Bitmap mLastVerifyCodeBitmap;

    /**
     * Does nothing unless the code row is visible, so callers must make the row visible first, as
     * the 4120 and 4119 branches do. The number is normalised the same way login does it before
     * the request.
     */
    private void getVerifyCode() {
        String userName = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
        if (mVeryfyCodeLayout.getVisibility() == View.VISIBLE) {
            if (!phoneNumberIsAvailable(userName)) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_2));
            }

            // The number is recorded before the request starts, so focus loss compares against the
            // number that was asked for even if the fetch later fails.
            mLastGetVerifyCodeUserName = userName;
            cancelController(mLastVerifyCodeController);
            registController(mLastVerifyCodeController = UserController.getInstance().getVerifyCode(Account.newAccount(0L), userName, new Listener<VerifyCodeBean>() {
                @Override
                public void onNext(Controller controller, VerifyCodeBean result) {
                    // The code arrives as a base64 string and PictureController decodes it into a
                    // Bitmap; an empty string is treated like a failed fetch.
                    if (!TextUtils.isEmpty(result.verifyCode)) {
                        registController(PictureController.getInstance().base64ToBitmap(Account.newAccount(0L), result.verifyCode, new Listener<Bitmap>() {
                            @Override
                            public void onNext(Controller controller, Bitmap result) {
                                // The new bitmap is shown before the old one is recycled, so the
                                // view is never left pointing at a recycled bitmap.
                                mVerifyCodeImgView.setImageBitmap(result);
                                recycleBitmap(mLastVerifyCodeBitmap);
                                mLastVerifyCodeBitmap = result;
                            }

                            @Override
                            public void onError(Controller controller, ClientException error) {
                                // A decoding failure shows the retry icon, which stays tappable
                                // through the image's click listener, and a generic failure toast.
                                mVerifyCodeImgView.setImageResource(R.drawable.icon_retry);
                                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.get_verify_code_fail));
                            }
                        }));
                    } else {
                        mVerifyCodeImgView.setImageResource(R.drawable.icon_retry);
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.get_verify_code_fail));
                    }
                }

                @Override
                public void onError(Controller controller, ClientException error) {
                    // A failed fetch shows the same retry icon, but the toast shows the server's
                    // error detail instead of the generic message.
                    mVerifyCodeImgView.setImageResource(R.drawable.icon_retry);
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }));
        }
    }

}
