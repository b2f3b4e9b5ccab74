/*
 * Lets the logged-in worker change their password. onSafeCreate inflates the layout and wires the
 * title bar and form. Each of the three fields has a watcher that shows its clear button only
 * while the field holds text, and the submit button runs resetPassword. resetPassword validates
 * the input locally and toasts the first problem it finds; only valid input is sent through
 * UserController, and the request is kept in mFindPasswordController. That request is cancelled
 * before a new one starts, whenever the progress dialog is dismissed, and in onSafeRelease.
 */
package dravidor.client.android.saas.worker.ui.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.ValidationUtils;

import dravidor.client.android.library.controller.UserController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.exception.HttpException;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class ChangePasswordActivity extends PetstarActivity {

    private TitleBar mTitleBar;
    private EditText mOldPasswordEdit;
    private EditText mNewPasswordEdit;
    private EditText mNewPasswordCheckEdit;
    private ImageButton mClearOldPasswordBtn;
    private ImageButton mClearNewPasswordBtn;
    private ImageButton mClearNewPasswordCheckBtn;
    private Button mChangePasswordBtn;

    /**
     * Holds the latest change-password request, or null before the first submit; despite the name,
     * it is used only for the password change.
     */
    private Controller mFindPasswordController;

    /**
     * Returns a plain explicit intent with no extras; callers start it themselves, as MeFragment
     * does.
     */
    public static Intent getLaunchIntent(Activity activity) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        return intent;
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_change_password);
        initTitleBar();
        initView();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Cancels any pending request so its listener does not show dialogs or finish an activity
        // that is being released.
        cancelController(mFindPasswordController);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.change_password));
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mOldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);
        mNewPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
        mNewPasswordCheckEdit = (EditText) findViewById(R.id.edit_new_password_check);
        mClearOldPasswordBtn = (ImageButton) findViewById(R.id.btn_old_password_clear);
        // Clear buttons start invisible because the fields start empty, and the watchers below run
        // only when the text changes.
        mClearOldPasswordBtn.setVisibility(View.INVISIBLE);
        mClearNewPasswordBtn = (ImageButton) findViewById(R.id.btn_password_clear);
        mClearNewPasswordBtn.setVisibility(View.INVISIBLE);
        mClearNewPasswordCheckBtn = (ImageButton) findViewById(R.id.btn_password_check_clear);
        mClearNewPasswordCheckBtn.setVisibility(View.INVISIBLE);
        mChangePasswordBtn = (Button) findViewById(R.id.btn_find_password);

        mOldPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the whole text after each edit, so pasting or deleting several characters
                // at once still leaves the button in step with the field.
                if(TextUtils.isEmpty(s.toString())){
                    mClearOldPasswordBtn.setVisibility(View.INVISIBLE);
                }else{
                    mClearOldPasswordBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mNewPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    mClearNewPasswordBtn.setVisibility(View.INVISIBLE);
                }else{
                    mClearNewPasswordBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mNewPasswordCheckEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    mClearNewPasswordCheckBtn.setVisibility(View.INVISIBLE);
                }else{
                    mClearNewPasswordCheckBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mClearOldPasswordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires this field's watcher, which hides the clear button
                // again.
                mOldPasswordEdit.setText("");
            }
        });
        mClearNewPasswordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNewPasswordEdit.setText("");
            }
        });
        mClearNewPasswordCheckBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNewPasswordCheckEdit.setText("");
            }
        });

        mChangePasswordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

    }

    private void resetPassword() {
        // The old password is trimmed and stripped of every space, so "ab c" is sent as "abc". The
        // new password below is only trimmed, and it is rejected if a space remains inside it.
        final String oldPassword = mOldPasswordEdit.getText().toString().trim().replaceAll(" ", "");
        String newPassword = mNewPasswordEdit.getText().toString().trim();
        String newPasswordCheck = mNewPasswordCheckEdit.getText().toString().trim();
        // Checks run in a fixed order and only the first failure is reported: empty old password,
        // empty new password, inner space, isPassword rule, then mismatch with the confirmation.
        // For example, a new password "ab c" with confirmation "abd" reports the space error, not
        // the mismatch.
        if(ValidationUtils.isEmpty(oldPassword)){
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.change_password_input_error_1));
        } else if(ValidationUtils.isEmpty(newPassword)){
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_3));
        }else if (newPassword.contains(" ")) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_6));
        } else if(!ValidationUtils.isPassword(newPassword)){
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_4));
        } else if(!newPassword.equals(newPasswordCheck)){
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_7));
        } else {
            // Cancelling the previous request first means a second tap replaces the earlier
            // request instead of leaving two requests driving the same dialog and toasts.
            cancelController(mFindPasswordController);
            registController(mFindPasswordController = UserController.getInstance().resetPassword(getLoginAccount(), oldPassword, newPassword, new Listener<Boolean>() {
                @Override
                public void onStart(Controller controller) {
                    // Any dismissal of this progress dialog cancels the request, so closing the
                    // wait dialog aborts the change.
                    getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.dialog_waitting_3), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            cancelController(mFindPasswordController);
                        }
                    });
                }

                @Override
                public void onNext(Controller controller, Boolean ok) {
                    getDialogModule().dismissDialog();
                    // True shows the success toast and closes the screen; false keeps the screen
                    // open with the generic failure toast so the user can retry.
                    if (ok) {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_9));
                        finish();
                    } else {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_10));
                    }
                }

                @Override
                public void onError(Controller controller, ClientException e) {
                    getDialogModule().dismissDialog();
                    // An HttpException's detail text is shown as is; any other ClientException
                    // gets the generic failure text.
                    if (e instanceof HttpException) {
                        ToastUtils.show(getContext(), e.getDetail());
                    } else {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.login_input_error_10));
                    }
                }
            }));
        }
    }

    /**
     * Accepts only a string of exactly 11 characters that also passes the ValidationUtils China
     * mobile check; a null argument throws on length().
     */
    private static boolean phoneNumberIsAvailable(String phoneNumber) {
        return phoneNumber.length() == 11 && ValidationUtils.isChinaMobileNumberValidation(phoneNumber);
    }
}
