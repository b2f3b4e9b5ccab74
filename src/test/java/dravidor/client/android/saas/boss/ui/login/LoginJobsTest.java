/*
 * Drives the login captcha and the find-password flow against the backend that backend() exposes,
 * reading back the codes it issued instead of solving them. The mobile and password are protected
 * fields, so a subclass can rerun both tests with another user. Each test starts from launch() and
 * ends with a sign-in that reaches MainActivity, and JobTests.end() runs after each.
 */
package dravidor.client.android.saas.boss.ui.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;

import static dravidor.client.android.saas.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** S4 the login captcha, S5 a new password through an SMS code (boss; the worker's subclass). */
@RunWith(AppTestRunner.class)
public class LoginJobsTest {

    /** the flavour's user in the backend's data */
    protected String mMobile = "13800138001";
    protected String mPassword = "boss1234";

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    @Test
    public void captchaAppearsAfterFailuresAndIsRefreshedOnTap() {
        Activity login = launch();
        View row = login.findViewById(R.id.layout_verify_code);
        ImageView image = (ImageView) login.findViewById(R.id.img_verify_code);
        typeLogin(login, mMobile, "wrong123");
        typeLogin(login, mMobile, "wrong123");
        // Two wrong passwords keep the captcha row hidden; the third shows it together with a
        // toast.
        assertEquals(View.GONE, row.getVisibility());
        typeLogin(login, mMobile, "wrong123");
        assertEquals("密码错误次数过多，请输入图形验证码", toast());
        assertEquals(View.VISIBLE, row.getVisibility());
        // The code issued for this mobile is kept to prove that a tap on the image asks for a new
        // one.
        String code = backend().issuedVerifyCode(mMobile);
        Drawable shown = image.getDrawable();
        assertNotNull(shown);

        tap(image);
        assertNotEquals(code, backend().issuedVerifyCode(mMobile));
        // The drawables are compared by reference, so a different object shows that the image was
        // replaced.
        assertNotEquals(shown, image.getDrawable());
        typeLogin(login, mMobile, mPassword);
        // With the row shown, a login with no captcha typed gets its own input-error string.
        assertEquals(login.getString(R.string.login_input_error_5), toast());
        type(login, R.id.edit_verify_code, "zz");
        typeLogin(login, mMobile, mPassword);
        assertEquals("图形验证码错误，请重新输入", toast());

        // The latest code is read after the refresh, because the one kept earlier is no longer
        // valid.
        type(login, R.id.edit_verify_code, backend().issuedVerifyCode(mMobile));
        assertEquals("MainActivity", login(login, mMobile, mPassword).getClass().getSimpleName());
    }

    @Test
    public void resetsThePasswordWithTheSmsCodeAndSignsInWithIt() {
        Activity login = launch();
        tap(login, R.id.btn_find_password);
        Activity find = next(login);
        print(find);
        type(find, R.id.edit_username, mMobile);
        tap(find, R.id.txt_verify_code);
        assertEquals(find.getString(R.string.find_password_get_verify_code_success), toast());
        // The button text turns into a seconds countdown once a code has been sent.
        assertTrue(text(find, R.id.txt_verify_code).matches("\\d+s后重新获取"));

        type(find, R.id.edit_new_password, "new12345");
        type(find, R.id.edit_new_password_check, "new12346");
        type(find, R.id.edit_verify_code, backend().sentSmsCode(mMobile));
        tap(find, R.id.btn_find_password);
        // Mismatched new passwords are refused even when the SMS code is valid.
        assertEquals(find.getString(R.string.login_input_error_7), toast());
        type(find, R.id.edit_new_password_check, "new12345");
        tap(find, R.id.btn_find_password);
        assertEquals(find.getString(R.string.login_input_error_9), toast());
        // A successful reset shows a message and finishes the screen, so back() returns to the
        // login form.
        assertTrue(find.isFinishing());

        login = back(find);
        typeLogin(login, mMobile, mPassword);
        // After the reset, the old password is refused and only the new one signs in.
        assertEquals("密码错误", toast());
        assertEquals("MainActivity", login(login, mMobile, "new12345").getClass().getSimpleName());
    }
}
