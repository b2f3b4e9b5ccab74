/*
 * Lets a user reset a forgotten password by entering a mobile number, an SMS code and a new
 * password twice. Text watchers show or hide a clear button for the mobile field and both password
 * fields, and the mobile watcher also refreshes the send-code button. Tapping send-code checks the
 * number and requests a code. On success, a 60-second countdown runs on a Timer whose ticks move
 * to the UI thread, and it keeps the button disabled while showing the seconds left. Tapping reset
 * checks every field in a fixed order, then sends the find-password request and closes the screen
 * when the result is true. Both requests are kept in fields, cancelled before they are sent again,
 * and cancelled in onSafeRelease.
 */
package dravidor.client.android.saas.worker.ui.login;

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

public class FindPasswordActivity extends PetstarActivity {

    private TitleBar mTitleBar;
    private EditText mMobileEdit;
    private EditText mSmsCodeEdit;
    private EditText mPasswordEdit;
    private EditText mPasswordCheckEdit;
    private ImageButton mClearMobileBtn;
    private ImageButton mClearPasswordBtn;
    private ImageButton mClearPasswordCheckBtn;
    private Button mFindPasswordBtn;
    private TextView mSendVerifyButton;

    /**
     * Seconds left before another code can be requested; 0 or less means the send button may be
     * enabled. It is set to 60 on a successful send and lowered by one on each tick.
     */
    private int mDownTime;
    /**
     * Non-null only while a countdown runs; each tick checks it, so a tick that arrives after
     * cancellation does nothing.
     */
    private Timer mTimer;
    /**
     * Kept so that a new send, or the activity's release, can cancel a request that is still
     * pending.
     */
    private Controller mLastVerifyCodeController;
    private Controller mFindPasswordController;

    public static Intent getLaunchIntent(Activity activity) {
        return new Intent(activity, FindPasswordActivity.class);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_find_password);
        initTitleBar();
        initView();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Either field is still null if its request was never sent.
        cancelController(mLastVerifyCodeController);
        cancelController(mFindPasswordController);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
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
        mMobileEdit = (EditText) findViewById(R.id.edit_username);
        mSmsCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
        mPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
        mPasswordCheckEdit = (EditText) findViewById(R.id.edit_new_password_check);
        mClearMobileBtn = (ImageButton) findViewById(R.id.btn_username_clear);
        mClearMobileBtn.setVisibility(View.INVISIBLE);
        mClearPasswordBtn = (ImageButton) findViewById(R.id.btn_password_clear);
        mClearPasswordBtn.setVisibility(View.INVISIBLE);
        mClearPasswordCheckBtn = (ImageButton) findViewById(R.id.btn_password_check_clear);
        mClearPasswordCheckBtn.setVisibility(View.INVISIBLE);
        mSendVerifyButton = (TextView) findViewById(R.id.txt_verify_code);
        mFindPasswordBtn = (Button) findViewById(R.id.btn_find_password);

        mMobileEdit.setText(AccountManager.getInstance().getLastLoginAccountMobile());
        // Puts the cursor after the prefilled number.
        mMobileEdit.setSelection(mMobileEdit.getText().toString().length());

        // Needed because the mobile watcher is added only below, so it does not see the prefilled
        // text.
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
                if (TextUtils.isEmpty(s.toString())) {
                    mClearMobileBtn.setVisibility(View.INVISIBLE);
                } else {
                    mClearMobileBtn.setVisibility(View.VISIBLE);
                }
                // During a countdown this keeps the button disabled with the timer text; otherwise
                // it enables the button only when the field is non-empty.
                setVerifyButtonEnable();
            }
        });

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
                // Setting empty text fires the mobile watcher, which hides this button and, when
                // no countdown is running, disables send-code.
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

    private static boolean phoneNumberIsAvailable(String phoneNumber) {
        // Both tests must pass: exactly 11 characters and the validator's approval. A 10-digit
        // entry fails on length before the validator runs. Callers strip spaces first.
        return phoneNumber.length() == 11 && ValidationUtils.isChinaMobileNumberValidation(phoneNumber);
    }

    private void sendVerifyCodeButtonCountDown() {
        // Cancels any running countdown, so only one Timer changes mDownTime at a time.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mTimer) {
                            // The decrement and the text update both run inside runOnUiThread, on
                            // the UI thread.
                            mDownTime--;
                            // Trace: a successful send sets 60 and the button shows 60 at once.
                            // The first tick, after 100 ms, shows 59. The 60th tick, at 59,100 ms,
                            // reaches 0, restores the normal button and stops the timer.
                            if (mDownTime <= 0) {
                                setVerifyButtonEnable();
                                mTimer.cancel();
                                mTimer = null;
                            } else {
                                mSendVerifyButton.setText(String.format(PetStringUtil.getString(R.string.find_password_timer), mDownTime));
                            }
                        }
                    }
                });
            }
        };
        // First tick after 100 ms, then one tick every 1000 ms.
        mTimer.schedule(timerTask, 100, 1000);
    }

    private void setVerifyButtonEnable() {
        // Two states. With no countdown, the button shows the normal label and is enabled, in the
        // enabled color, only if the mobile field is non-empty. With a countdown, it shows the
        // seconds left and is disabled and grey.
        if (mDownTime <= 0) {
            mSendVerifyButton.setText(PetStringUtil.getString(R.string.find_password_get_verify_code));
            // Only emptiness is tested here; the full number check happens when the button is
            // tapped.
            String userName = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
            if (TextUtils.isEmpty(userName)) {
                mSendVerifyButton.setEnabled(false);
                mSendVerifyButton.setTextColor(ContextCompat.getColor(this.getContext(), R.color.c999999));
            } else {
                mSendVerifyButton.setEnabled(true);
                mSendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c00a29a));
            }
        } else {
            mSendVerifyButton.setText(String.format(PetStringUtil.getString(R.string.find_password_timer), mDownTime));
            mSendVerifyButton.setEnabled(false);
            mSendVerifyButton.setTextColor(ContextCompat.getColor(this.getContext(), R.color.c999999));
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSMSVerifyVode() {
        String mobile = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
        // Checks run in order: an empty number shows error_1, and a badly formed number shows
        // error_2. Only a number that passes both reaches the request.
        if (ValidationUtils.isEmpty(mobile)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_1));
            return;
        }

        if (!phoneNumberIsAvailable(mobile)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_2));
            return;
        }

        // Cancels an earlier pending code request, so only the newest listener acts on a result.
        cancelController(mLastVerifyCodeController);
        mLastVerifyCodeController = BusinessControllers.getInstance().getVerifyCode(Account.newAccount(0), mobile, 2,
                new Listener<GetVerifyCodeBean>() {
                    @Override
                    public void onStart(Controller controller) {
                        getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.dialog_waitting_3), false);
                    }

                    @Override
                    public void onNext(Controller controller, GetVerifyCodeBean result) {
                        getDialogModule().dismissDialog();
                        // The countdown starts only on success. Calling setVerifyButtonEnable
                        // right away shows 60 at once, without waiting for the first tick.
                        mDownTime = 60;
                        sendVerifyCodeButtonCountDown();
                        setVerifyButtonEnable();
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.find_password_get_verify_code_success));
                    }

                    @Override
                    public void onError(Controller controller, ClientException e) {
                        getDialogModule().dismissDialog();
                        if (e instanceof HttpException) {
                            // For an HttpException whose code is not 4106, the countdown is reset
                            // to 0, and a running timer stops on its next tick because the
                            // decremented value is at or below 0. With code 4106 or a non-HTTP
                            // error, mDownTime keeps its value.
                            if (4106 != e.getCode()) {
                                mDownTime = 0;
                            }
                        }
                        if (e instanceof HttpException) {
                            // HTTP errors show the server's detail text; any other error shows a
                            // generic failure message.
                            ToastUtils.show(getContext(), e.getDetail());
                        } else {
                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.find_password_get_verify_code_fail));
                        }
                    }
                });

        registController(mLastVerifyCodeController);
    }

    private void resetPassword() {
        String mobile = mMobileEdit.getText().toString().trim().replaceAll(" ", "");
        // Passwords are only trimmed, so spaces inside them remain and are caught by the check
        // below, while the mobile number has all spaces removed.
        String password = mPasswordEdit.getText().toString().trim();
        String passwordCheck = mPasswordCheckEdit.getText().toString().trim();
        String smsCode = mSmsCodeEdit.getText().toString().trim();
        if (ValidationUtils.isEmpty(mobile)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_1));
            return;
        }

        //检查手机号的正确性
        if (!phoneNumberIsAvailable(mobile)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_2));
            return;
        }
        // Checks run in order: empty, contains a space, fails isPassword, then differs from the
        // confirmation. The first failure shows its own message and returns.
        if (ValidationUtils.isEmpty(password)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_3));
            return;
        } else if (password.contains(" ")) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_6));
            return;
        } else {
            if (!ValidationUtils.isPassword(password)) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_4));
                return;
            } else {
                // Both values are trimmed before this comparison, so "abc123 " and "abc123" count
                // as matching.
                if (!password.equals(passwordCheck)) {
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_7));
                    return;
                }
            }
        }

        // The code must be numeric and exactly 4 characters long, so "12345" fails on length and
        // "12a4" fails isNumber.
        if (!ValidationUtils.isNumber(smsCode) || !ValidationUtils.length(smsCode, 4, 4)) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_8));
            return;
        }

        cancelController(mFindPasswordController);
        mFindPasswordController = UserController.getInstance().findPassword(Account.newAccount(0), mobile, password,
                smsCode, new Listener<Boolean>() {

                    @Override
                    public void onStart(Controller controller) {
                        // Dismissing the progress dialog cancels the reset request, which lets the
                        // user abort the wait.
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
                        // Any result, true or false, sets mDownTime to 0, so a running countdown
                        // ends on its next tick.
                        mDownTime = 0;
                        // True shows the success message and closes the screen; false shows the
                        // failure message and keeps the form filled in so the user can retry.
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
                        if (e instanceof HttpException) {
                            // Same rule as for the code request: an HTTP code other than 4106
                            // resets the countdown, and anything else leaves it unchanged.
                            if (4106 != e.getCode()) {
                                mDownTime = 0;
                            }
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
