/*
 * Runs every test inherited from the boss flavour's LoginJobsTest under the worker runner, with
 * the worker's mobile and password set in the inherited fields.
 */
package dravidor.client.android.saas.worker.ui.login;

import org.junit.runner.RunWith;

import dravidor.client.android.saas.boss.ui.login.LoginJobsTest;
import dravidor.client.android.saas.worker.WorkerTestRunner;

/** S4, S5 in the worker flavour, with its screens and its user. */
@RunWith(WorkerTestRunner.class)
public class WorkerLoginJobsTest extends LoginJobsTest {

    public WorkerLoginJobsTest() {
        mMobile = "13800138002";
        mPassword = "work1234";
    }
}
