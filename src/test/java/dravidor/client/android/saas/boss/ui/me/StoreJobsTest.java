/*
 * Checks the Me tab for a boss who logs in through the JobTests helpers: the store count, the
 * store list screen opened from it, and the customer-service row. The steps run in order on one
 * main activity, so the store list must be closed before the contact row is tapped. That row is
 * tapped three times, each time with a different phone setup, and each setup gives its own
 * outcome.
 */
package dravidor.client.android.saas.boss.ui.me;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;

import static dravidor.client.android.saas.JobTests.*;
import static dravidor.client.android.saas.boss.ui.manage.ListSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the Me tab: the boss's stores, and calling customer service. */
@RunWith(AppTestRunner.class)
public class StoreJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    @Test
    public void listsMyStoresAndCallsUs() throws Exception {
        // The login helper returns the main activity, and every later tap and lookup in this test
        // runs on that one instance.
        Activity main = login(launch(), "13800138001", "boss1234");
        tap(main, R.id.me);
        assertEquals("2家", text(main, R.id.txt_store_count));
        // The store list opens from the row with id layout_changepwd. The list title "(2)" must
        // agree with the "2家" count read on the Me page.
        Activity stores = open(main, R.id.layout_changepwd);
        assertEquals("(2)", text(stores, R.id.smallTitleTextView));
        assertTrue(texts(stores).toString(), texts(stores).containsAll(Arrays.asList("宠星旗舰店", "审核中", "北京市朝阳区宠物街1号",
                "010-88880001", "到期时间：2027-12-31", "宠星东城店", "营业中", "到期时间：2027-06-30")));
        // Going back has to return to the same main activity. Without this, the ViewPager check
        // and the contact taps below would run on the wrong screen.
        back(stores);
        // back on the main screen, the Me page is still the one shown
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_switcher)).getCurrentItem());

        tap(main, R.id.layout_contact);
        assertEquals(main.getString(R.string.contact_error_2), toast());
        // With no dialer the tap gives contact_error_2. After the dialer is installed, the same
        // tap dials the number. The clock is moved on 600 ms before each new tap.
        installDialer();
        idleFor(600);
        tap(main, R.id.layout_contact);
        assertEquals("02000000000", dialled(main));
        // A phone type of NONE gives a different toast, contact_error_1, even though the dialer is
        // still installed.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        idleFor(600);
        tap(main, R.id.layout_contact);
        assertEquals(main.getString(R.string.contact_error_1), toast());
    }
}
