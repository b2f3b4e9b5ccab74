/*
 * Opens the employee list from the home tile as the boss, checks the count label and every row's
 * texts in list order, then taps one row's phone icon twice. The first tap, with no dialler
 * registered, must show the error toast; after installDialer() the same tap starts a dial intent
 * whose number is checked.
 */
package dravidor.client.android.saas.boss.ui.manage.employee;

import android.app.Activity;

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

/** The employees of store 201; a tap dials one (a toast where nothing can dial). */
@RunWith(AppTestRunner.class)
public class EmployeeJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    @Test
    public void listsAndDialsEmployees() throws Exception {
        // Each employee yields four texts in order, initial, name, role and phone, and the list
        // ends with the end marker.
        Activity employees = open(login(launch(), "13800138001", "boss1234"), R.id.employee_layout);
        assertEquals("(4人)", text(employees, R.id.smallTitleTextView));
        assertEquals(Arrays.asList("王", "王大宠", "店长", "13800138001", "李", "李晓美", "美容师", "13800138002",
                "张", "张收银", "收银员", "13700000003", "陈", "陈美容", "美容师", "13700000004", "没有更多了"), rows(employees));

        tap(row(employees.getWindow().getDecorView(), "张收银").findViewById(R.id.phone_icon));
        assertEquals(employees.getString(R.string.contact_error_2), toast());
        installDialer();
        idleFor(600);
        tap(row(employees.getWindow().getDecorView(), "张收银").findViewById(R.id.phone_icon));
        assertEquals("13700000003", dialled(employees));
    }
}
