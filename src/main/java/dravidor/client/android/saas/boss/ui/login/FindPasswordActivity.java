/*
 * Lets a user reset a forgotten password with a phone number and an SMS code. initView fills the
 * mobile field with the last login mobile and adds text watchers that show each clear button only
 * while its field has text. Tapping the verify-code text checks the number and requests a code; on
 * success mDownTime is set to 60 and a Timer counts it down on the UI thread.
 * setVerifyButtonEnable derives the button's text, enabled state and colour from mDownTime and the
 * mobile field. Tapping the reset button checks every field in order and sends findPassword,
 * finishing the activity when the result is true. Both requests are kept in fields, so a repeat
 * tap cancels the earlier one and onSafeRelease cancels whatever is still running.
 */
package dravidor.client.android.saas.boss.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.ValidationUtils;

import java.util.Timer;
import java.util.TimerTask;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.bean.GetVerifyCodeBean;
import dravidor.client.android.library.controller.BusinessControllers;
import dravidor.client.android.library.controller.UserController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.exception.HttpException;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

/**
 * 忘记密码
 */
public class FindPasswordActivity extends PetstarActivity {
    private TitleBar mTitleBar;

    private ImageButton mClearMobileBtn;
    private EditText mMobileEdit;

    /**
     * Runs the one-second countdown; it is set to null when the countdown stops, and each posted
     * tick checks for that before touching the UI.
     */
    private Timer mTimer;
    /**
     * Seconds left before another code can be requested; at 0 or less the verify button follows
     * the mobile field, and above 0 it stays disabled and shows the count.
     */
    private int mDownTime;
    private EditText mSmsCodeEdit;
    private TextView mSendVerifyButton;

    private ImageButton mClearPasswordBtn;
    private EditText mPasswordEdit;

    private ImageButton mClearPasswordCheckBtn;
    private EditText mPasswordCheckEdit;

    private Button mFindPasswordBtn;

    /**
     * Held so that a new request can cancel the previous one of the same kind and onSafeRelease
     * can cancel both.
     */
    private Controller mLastVerifyCodeController;
    private Controller mFindPasswordController;

    public static Intent getLaunchIntent(Activity activity) {
        Intent intent = new Intent(activity, FindPasswordActivity.class);
        return intent;
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initView look up their views.
        setContentView(R.layout.activity_boss_find_password);
        initTitleBar();
        initView();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        cancelController(mLastVerifyCodeController);
        cancelController(mFindPasswordController);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar)findViewById(R.id.titleBar);
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.find_password_title));
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mMobileEdit = (EditText)findViewById(R.id.edit_username);
        mSmsCodeEdit = (EditText)findViewById(R.id.edit_verify_code);
        mPasswordEdit = (EditText)findViewById(R.id.edit_new_password);
        mPasswordCheckEdit = (EditText)findViewById(R.id.edit_new_password_check);

        mClearMobileBtn = (ImageButton)findViewById(R.id.btn_username_clear);
        // INVISIBLE rather than GONE keeps the clear buttons' space in the layout, so the fields
        // don't shift when the buttons appear.
        mClearMobileBtn.setVisibility(View.INVISIBLE);
        mClearPasswordBtn = (ImageButton)findViewById(R.id.btn_password_clear);
        mClearPasswordBtn.setVisibility(View.INVISIBLE);
        mClearPasswordCheckBtn = (ImageButton)findViewById(R.id.btn_password_check_clear);
        mClearPasswordCheckBtn.setVisibility(View.INVISIBLE);

        mSendVerifyButton = (TextView)findViewById(R.id.txt_verify_code);
        mFindPasswordBtn = (Button)findViewById(R.id.btn_find_password);

        // The field is filled before any watcher is attached, so afterTextChanged never sees this
        // text and the clear button's visibility is set by hand just below.
        mMobileEdit.setText(AccountManager.getInstance().getLastLoginAccountMobile());
        // Puts the cursor after the filled-in number.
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
                // Runs after every edit, including the setText("") from the clear button, which
                // therefore hides that button again.
                if (TextUtils.isEmpty(s.toString())) {
                    mClearMobileBtn.setVisibility(View.INVISIBLE);
                } else {
                    mClearMobileBtn.setVisibility(View.VISIBLE);
                }
                // Keeps the verify button's enabled state in step with the mobile text; during a
                // countdown it stays disabled whatever is typed.
                setVerifyButtonEnable();
            }
        });
        // The two password watchers only toggle their clear buttons; unlike the mobile watcher,
        // they leave the verify button alone.
        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mClearPasswordBtn.setVisibility(View.INVISIBLE);
                } else {
                    mClearPasswordBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        mPasswordCheckEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mClearPasswordCheckBtn.setVisibility(View.INVISIBLE);
                } else {
                    mClearPasswordCheckBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        mClearMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMobileEdit.setText("");
            }
        });

        mClearPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPasswordEdit.setText("");
            }
        });

        mClearPasswordCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPasswordCheckEdit.setText("");
            }
        });

        mSendVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSMSVerifyVode();
            }
        });

        mFindPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    /**
     * Starts a countdown from the current mDownTime; an earlier Timer is cancelled first, so only
     * one timer decrements the counter.
     */
    private void sendVerifyCodeButtonCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so each tick is posted to the
                // UI thread before it reads or changes views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once the countdown has stopped and mTimer is null, a tick already queued
                        // on the UI thread does nothing.
                        if (mTimer != null) {
                            mDownTime--;
                            // Starting from 60, the first tick after 100 ms shows 59, and the
                            // sixtieth tick, about 59.1 s in, reaches 0 and restores the button.
                            // If mDownTime was set to 0 elsewhere, the next tick takes it to -1
                            // and stops the same way.
                            if (mDownTime <= 0) {
                                //停止和还原
                                setVerifyButtonEnable();
                                mTimer.cancel();
                                mTimer = null;
                            } else {
                                //更新倒计时
                                mSendVerifyButton.setText(String.format(PetStringUtil.getString(R.string.find_password_timer), mDownTime));
                            }
                        }
                    }
                });
            }
        };
        mTimer.schedule(timerTask, 100, 1000);
    }

    /**
     * Derives the verify button's text, enabled flag and colour from mDownTime and the mobile
     * field; callers invoke it after changing either one.
     */
    private void setVerifyButtonEnable() {
        if (mDownTime <= 0) {
            mSendVerifyButton.setText(PetStringUtil.getString(R.string.find_password_get_verify_code));
            // Spaces are removed, so a field holding only spaces counts as empty and leaves the
            // button disabled.
            String userName = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
            if (TextUtils.isEmpty(userName)) {
                mSendVerifyButton.setEnabled(false);
                mSendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c999999));
            } else {
                mSendVerifyButton.setEnabled(true);
                mSendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c00a29a));
            }
        } else {
            // Shows the remaining seconds at once, before the timer's first tick, for example 60
            // right after a successful request.
            mSendVerifyButton.setText(String.format(PetStringUtil.getString(R.string.find_password_timer), mDownTime));
            mSendVerifyButton.setEnabled(false);
            mSendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c999999));
        }
    }

    private void getSMSVerifyVode() {
        // Uses the same emptiness and format checks as resetPassword, so no request is sent for a
        // number that fails them.
        String mobile = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
        if (ValidationUtils.isEmpty(mobile)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_1));
        } else if (!phoneNumberIsAvailable(mobile)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_2));
        } else {
            // A repeat tap replaces the previous code request, which is cancelled first.
            cancelController(mLastVerifyCodeController);
            mLastVerifyCodeController = BusinessControllers.getInstance().getVerifyCode(Account.newAccount(0), mobile, 2, new Listener<GetVerifyCodeBean>() {
                @Override
                public void onStart(Controller controller) {
                    getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.dialog_waitting_3), false);
                }

                @Override
                public void onNext(Controller controller, GetVerifyCodeBean result) {
                    getDialogModule().dismissDialog();
                    // The countdown starts only after the request succeeds; setting mDownTime
                    // before starting the timer and refreshing the button shows 60 and disables
                    // the button immediately.
                    mDownTime = 60;
                    sendVerifyCodeButtonCountDown();
                    setVerifyButtonEnable();
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.find_password_get_verify_code_success));
                }

                @Override
                public void onError(Controller controller, ClientException e) {
                    getDialogModule().dismissDialog();
                    // error code 4106 keeps the running countdown
                    if (e instanceof HttpException
                            && 4106 != e.getCode()) {
                        // Setting 0 lets a running timer's next tick stop the countdown and
                        // restore the button; if no countdown was running, the button is already
                        // usable. Other errors leave mDownTime unchanged.
                        mDownTime = 0;
                    }
                    if (e instanceof HttpException) {
                        // Server errors show their own detail text; any other failure shows a
                        // fixed string resource.
                        ToastUtils.show(getContext(), e.getDetail());
                    } else {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.find_password_get_verify_code_fail));
                    }
                }
            });
            registController(mLastVerifyCodeController);
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so each tap reports at most
     * one problem in a toast.
     */
    private void resetPassword() {
        String mobile = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
        // Passwords are only trimmed, not stripped of inner spaces, so "ab 12" is caught by the
        // space check below, while " ab12 " passes it as "ab12".
        String password = mPasswordEdit.getText().toString().trim();
        String passwordCheck = mPasswordCheckEdit.getText().toString().trim();
        String smsCode = mSmsCodeEdit.getText().toString().trim();

        if (ValidationUtils.isEmpty(mobile)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_1));
        } else if (!phoneNumberIsAvailable(mobile)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_2));
        } else if (ValidationUtils.isEmpty(password)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_3));
        } else if (password.contains(" ")) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_6));
        } else if (!ValidationUtils.isPassword(password)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_4));
        } else if (!password.equals(passwordCheck)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_7));
        } else if (!ValidationUtils.isNumber(smsCode) || !ValidationUtils.length(smsCode, 4, 4)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_8));
        } else {
            cancelController(mFindPasswordController);
            mFindPasswordController = UserController.getInstance().findPassword(Account.newAccount(0), mobile, password, smsCode, new Listener<Boolean>() {
                @Override
                public void onStart(Controller controller) {
                    // Dismissing this progress dialog cancels the reset request.
                    getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.dialog_waitting_3), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            cancelController(mFindPasswordController);
                        }
                    });
                }

                @Override
                public void onNext(Controller controller, Boolean result) {
                    getDialogModule().dismissDialog();
                    // Ends any running countdown, because the timer's next tick takes mDownTime
                    // below 0 and restores the button.
                    mDownTime = 0;
                    // The Boolean is unboxed here, so a null result would throw; a true result
                    // closes the screen, and false keeps the form for another try.
                    if (result) {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_9));
                        finish();
                    } else {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_10));
                    }
                }

                @Override
                public void onError(Controller controller, ClientException e) {
                    getDialogModule().dismissDialog();
                    // error code 4106 keeps the running countdown
                    if (e instanceof HttpException
                            && 4106 != e.getCode()) {
                        // The same countdown rule applies as for the code request.
                        mDownTime = 0;
                    }
                    if (e instanceof HttpException) {
                        ToastUtils.show(getContext(), e.getDetail());
                    } else {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_10));
                    }
                }
            });
            registController(mFindPasswordController);
        }
    }

    /**
     * Length is checked first, so an input that isn't 11 characters is rejected without calling
     * ValidationUtils; both callers remove spaces before calling this.
     */
    private static boolean phoneNumberIsAvailable(String phoneNumber) {
        return phoneNumber.length() == 11 &&
                ValidationUtils.isChinaMobileNumberValidation(phoneNumber);
    }

}
