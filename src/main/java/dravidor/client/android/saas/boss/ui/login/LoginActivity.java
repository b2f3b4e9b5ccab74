/*
 * Shows the phone-and-password login screen, checks the input locally and sends it through
 * UserController.login, opening MainActivity when the result is true. When login fails with code
 * 4120 or 4119, the verify-code row is shown and getVerifyCode fetches a base64 image, which
 * PictureController turns into a Bitmap for the image view; tapping the image fetches a new one.
 * Every resume runs checkVersion, which may store a red-dot flag or show an update dialog that
 * passes the link to downloadAPK. The latest login and verify-code Controller handles and the
 * shown Bitmap are kept in fields, so newer requests and onSafeRelease can cancel or free them.
 */
package dravidor.client.android.saas.boss.ui.login;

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
import dravidor.client.android.saas.boss.ui.main.MainActivity;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.download.SystemDownloadManager;
import dravidor.client.android.saas.core.ui.webview.PublicWebViewActivity;

/**
 * Lifecycle work goes through the onSafeCreate, onSafePostResume and onSafeRelease overrides, and
 * every async request is passed to registController.
 */
public class LoginActivity extends PetstarActivity {

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LoginActivity in the task
     * instead of stacking another copy on top of them.
     */
    public static Intent getLaunchIntent(Activity activity) {
        return new Intent(activity, LoginActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
     * Context that is not an Activity, such as a service or the application.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, LoginActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Puts the code and message under the "errorCode" and "errorInfo" extra keys, with the same
     * clear-top flag as the plain Activity variant.
     */
    public static Intent getLaunchIntent(Activity activity,
            int errorCode, String errorInfo) {
        return new Intent(activity, LoginActivity.class).putExtra("errorCode", errorCode).putExtra(
                "errorInfo", errorInfo).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Same extras as the Activity variant, plus FLAG_ACTIVITY_NEW_TASK for starts from a
     * non-Activity Context.
     */
    public static Intent getLaunchIntent(Context context,
            int errorCode, String errorInfo) {
        return new Intent(context, LoginActivity.class).putExtra("errorCode", errorCode).putExtra(
                "errorInfo", errorInfo).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Message-only variant: no "errorCode" extra is put, so a reader of the intent gets whatever
     * default it passes to getIntExtra.
     */
    public static Intent getLaunchIntent(Activity activity, String errorInfo) {
        return new Intent(activity, LoginActivity.class).putExtra("errorInfo", errorInfo).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static Intent getLaunchIntent(Context context, String errorInfo) {
        return new Intent(context, LoginActivity.class).putExtra("errorInfo", errorInfo).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private TextView mLoginIconTile;
    private EditText mMobileEdit;
    private EditText mPasswordEdit;
    private ImageButton mClearMobileBtn;
    private CheckBox mPasswordModeCheckBox;
    private Button mLoginBtn;
    private Button mFindPasswordButton;

    /**
     * The visibility of this row acts as a switch: when it is VISIBLE, login requires a code and
     * getVerifyCode fetches an image; otherwise getVerifyCode does nothing.
     */
    private View mVeryfyCodeLayout;
    private EditText mVerifyEditText;
    private ImageView mVerifyCodeImgView;

    /**
     * Handles of the latest login and verify-code requests, kept so that a newer request or
     * onSafeRelease can cancel them.
     */
    private Controller mLastLoginController;
    private Controller mLastVerifyCodeController;
    /**
     * Phone number, with spaces stripped, that the current verify-code image was requested for;
     * the focus listener compares the field against it.
     */
    private String mLastGetVerifyCodeUserName;
    /**
     * Bitmap currently shown as the verify-code image, held here so it can be recycled when it is
     * replaced and on release.
     */
    private Bitmap mLastVerifyCodeBitmap;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_login);

        initView();
    }

    private void initView() {
        mLoginIconTile = (TextView) findViewById(R.id.login_title);
        mLoginIconTile.getPaint().setFakeBoldText(true);
        mMobileEdit = (EditText) findViewById(R.id.edit_mobile);
        mPasswordEdit = (EditText) findViewById(R.id.edit_password);
        mClearMobileBtn = (ImageButton) findViewById(R.id.btn_clear_username);
        // Hidden at first and then set again below, once the saved number has been filled in.
        mClearMobileBtn.setVisibility(View.INVISIBLE);

        mPasswordModeCheckBox = (CheckBox) findViewById(R.id.checkbox_password_mode);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mFindPasswordButton = (Button) findViewById(R.id.btn_find_password);

        mVeryfyCodeLayout = findViewById(R.id.layout_verify_code);
        mVerifyEditText = (EditText) findViewById(R.id.edit_verify_code);
        mVerifyCodeImgView = (ImageView) findViewById(R.id.img_verify_code);

        // Pre-fills the number of the last logged-in account and puts the cursor after its last
        // character; an empty text puts the cursor at 0.
        mMobileEdit.setText(AccountManager.getInstance().getLastLoginAccountMobile());
        mMobileEdit.setSelection(mMobileEdit.getText().toString().length());

        // The TextWatcher is only added after setText, so it never sees the pre-filled value, and
        // the clear button must be set here by hand.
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
                // Any text, even a single space, makes the clear button visible; it hides only
                // when the field is empty.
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
                // When focus leaves the field and the number was changed to a different valid
                // number, the shown code row is hidden, because its image was fetched for
                // mLastGetVerifyCodeUserName. An invalid or unchanged number keeps the row.
                if (!hasFocus) {
                    // Inner spaces are removed as well, so "138 1234 5678" becomes "13812345678",
                    // the same form that login and getVerifyCode use.
                    String userName = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
                    if (mVeryfyCodeLayout.getVisibility() == View.VISIBLE
                            && phoneNumberIsAvailable(userName)
                            && !userName.equals(mLastGetVerifyCodeUserName)) {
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
                // Checked masks the password; unchecked shows its characters as typed.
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
        // Tapping the image, including the retry icon set after a failed fetch, asks for a new
        // code.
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
        // Runs on every resume, not only after create, so coming back to this screen checks the
        // version again.
        checkVersion();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Pending requests are cancelled first. The image view then drops the bitmap before it is
        // recycled, because Android throws when it draws a recycled Bitmap.
        cancelController(mLastLoginController);

        cancelController(mLastVerifyCodeController);
        if (mVerifyCodeImgView != null) {
            mVerifyCodeImgView.setImageBitmap(null);
        }
        recycleBitmap(mLastVerifyCodeBitmap);
    }

    // openType 0/1: download the APK, 2: open in the in-app web view, 3: open externally
    private void downloadAPK(String url, int openType) {
        // An openType outside 0 to 3 does nothing.
        if (openType == 0 || openType == 1) {
            SystemDownloadManager.downloadUpdateApkFile(getContext(), url);
        } else if (openType == 2) {
            PublicWebViewActivity.launch(getActivity(), url, "");
        } else if (openType == 3) {
            PublicWebViewActivity.launchExternal(getActivity(), url);
        }
    }

    private void checkVersion() {
        // Flag 1 stores false for the new-version red dot. Flag 2 stores true and offers a dialog
        // with update and dismiss buttons. Flag 3 shows a dialog that cannot be cancelled and has
        // only the update button. Any other flag does nothing, and so does an error.
        registController(BusinessControllers.getInstance()
                .checkVersion(getLoginAccount(), true, new Listener<CheckVersionBean>() {
                            @Override
                            public void onNext(Controller controller, final CheckVersionBean checkVersionBean) {
                                if (checkVersionBean.flag == 1) {
                                    RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(getLoginAccount(), false);
                                } else if (checkVersionBean.flag == 2) {
                                    RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(getLoginAccount(), true);
                                    // Any open dialog is dismissed first, so the update dialog is
                                    // not shown on top of it.
                                    getDialogModule().dismissDialog();
                                    new DraviDorDialogBuilder(getActivity())
                                            .title(checkVersionBean.title)
                                            .content(checkVersionBean.content)
                                            .positiveText(PetStringUtil.getString(R.string.update_button_1))
                                            .negativeText(PetStringUtil.getString(R.string.update_button_2))
                                            .callback(new MaterialDialog.ButtonCallback() {
                                                @Override
                                                public void onPositive(MaterialDialog materialDialog) {
                                                    // Only the positive button has a handler; the
                                                    // negative button just closes the dialog.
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
                                                public void onPositive(MaterialDialog materialDialog) {
                                                    downloadAPK(checkVersionBean.url, checkVersionBean.openType);
                                                    // The activity finishes after the update starts, so
                                                    // login cannot go on from this dialog.
                                                    finish();
                                                }
                                            })
                                            .positiveText(PetStringUtil.getString(R.string.update_button_1)).show();
                                }
                            }

                            @Override
                            public void onError(Controller controller, ClientException error) {
                            }

                            @Override
                            public void onComplete(Controller controller) {
                            }
                        }
                )

        );
    }

    private static boolean phoneNumberIsAvailable(String phoneNumber) {
        // The length check comes first, and && short-circuits, so any number that is not 11
        // characters long never reaches the validator.
        return phoneNumber.length() == 11 && ValidationUtils.isChinaMobileNumberValidation(phoneNumber);
    }

    private void login() {
        // Inputs are checked in this order: mobile empty, mobile format, password empty, password
        // format, and then a missing code only while the code row is shown. The first check that
        // fails shows its toast and stops the login.
        String mobile = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
        String password = mPasswordEdit.getText().toString().trim();
        // Read and passed to login even while the row is hidden, in which case it may be empty.
        String verifyCode = mVerifyEditText.getText().toString().trim();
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
            } else if (mVeryfyCodeLayout.getVisibility() == View.VISIBLE
                    && ValidationUtils.isEmpty(verifyCode)) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_5));
            } else {
                // Any verify-code fetch still running is cancelled before the login request is
                // registered.
                cancelController(mLastVerifyCodeController);
                // The new handle is stored so that onSafeRelease can cancel an unfinished login.
                registController(mLastLoginController = UserController.getInstance().login(
                        Account.newAccount(0), mobile, password, verifyCode,
                        new Listener<Boolean>() {
                            @Override
                            public void onStart(Controller controller) {
                                super.onStart(controller);
                                getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.login_loading), false);
                            }

                            @Override
                            public void onNext(Controller controller, Boolean result) {
                                super.onNext(controller, result);
                                // The progress dialog from onStart is dismissed in both onNext and
                                // onError, whatever the outcome.
                                getDialogModule().dismissDialog();
                                // Only true opens MainActivity and finishes this screen, so Back
                                // does not return to login; false shows a generic failure toast.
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
                                // Code 4103 shows a one-button dialog instead of a toast.
                                if (error.getCode() == 4103) {
                                    getDialogModule().showOneButtonDialog(
                                            PetStringUtil.getString(R.string.login_fail_2),
                                            PetStringUtil.getString(R.string.ok), null);
                                } else {
                                    // 4120 and 4119 require a verify code: show the input and fetch a new image
                                    if (error.getCode() == 4120) {
                                        // For 4120 the server's detail text is shown every time,
                                        // along with the row and a new image.
                                        ToastUtils.show(getContext(), error.getDetail());
                                        mVeryfyCodeLayout.setVisibility(View.VISIBLE);
                                        getVerifyCode();
                                    } else if (error.getCode() == 4119) {
                                        // For 4119 with the row still hidden, a local prompt asks
                                        // for a code; if the row was already shown, so a code was
                                        // sent, the server's detail is shown instead. Both cases
                                        // fetch a new image.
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
                            }
                        }));
            }
        }
    }

    private void getVerifyCode() {
        // Stripped the same way as in login, so a number with spaces maps to the same string the
        // focus listener compares.
        String userName = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
        if (mVeryfyCodeLayout.getVisibility() == View.VISIBLE) {
            if (!phoneNumberIsAvailable(userName)) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_2));
            }
            // Recorded before the request is sent, so the focus listener compares against the
            // number that was asked for even if the fetch fails.
            mLastGetVerifyCodeUserName = userName;
            // The previous fetch is cancelled before the new one is registered, so only one handle
            // is tracked at a time.
            cancelController(mLastVerifyCodeController);
            registController(mLastVerifyCodeController = UserController.getInstance().getVerifyCode(
                    Account.newAccount(0), userName, new Listener<VerifyCodeBean>() {
                        @Override
                        public void onNext(Controller controller, VerifyCodeBean result) {
                            // An empty verifyCode in the response counts as a failure: the retry
                            // icon and a fixed failure toast are shown.
                            if (!TextUtils.isEmpty(result.verifyCode)) {
                                // PictureController decodes the base64 text into a Bitmap; this
                                // inner request is registered but not stored in
                                // mLastVerifyCodeController.
                                registController(PictureController.getInstance().base64ToBitmap(
                                        Account.newAccount(0), result.verifyCode, new Listener<Bitmap>() {
                                            @Override
                                            public void onNext(Controller controller, Bitmap result) {
                                                // The new bitmap is set before the old one is
                                                // recycled, so the view never holds a recycled
                                                // Bitmap, and the field then takes ownership of the
                                                // new one.
                                                mVerifyCodeImgView.setImageBitmap(result);
                                                recycleBitmap(mLastVerifyCodeBitmap);
                                                mLastVerifyCodeBitmap = result;
                                            }

                                            @Override
                                            public void onError(Controller controller, ClientException error) {
                                                // A failed decode shows the retry icon, which the
                                                // image click listener turns into a new fetch.
                                                mVerifyCodeImgView.setImageResource(R.drawable.icon_retry);
                                                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.get_verify_code_fail));
                                            }
                                        }
                                ));
                            } else {
                                mVerifyCodeImgView.setImageResource(R.drawable.icon_retry);
                                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.get_verify_code_fail));
                            }
                        }

                        @Override
                        public void onError(Controller controller, ClientException error) {
                            // A failed fetch shows the server's detail text, while a failed decode
                            // shows the fixed get_verify_code_fail message.
                            mVerifyCodeImgView.setImageResource(R.drawable.icon_retry);
                            ToastUtils.show(getContext(), error.getDetail());
                        }
                    }));
        }
    }
}
