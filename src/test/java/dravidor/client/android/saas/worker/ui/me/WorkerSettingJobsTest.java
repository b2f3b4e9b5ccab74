/*
 * Reruns the boss flavour's SettingJobsTest tests under the worker runner, with the worker's
 * mobile and password set in the inherited fields.
 */
package dravidor.client.android.saas.worker.ui.me;

import org.junit.runner.RunWith;

import dravidor.client.android.saas.boss.ui.me.SettingJobsTest;
import dravidor.client.android.saas.worker.WorkerTestRunner;

/** S9, S10, S11 in the worker flavour, with its screens and its user. */
@RunWith(WorkerTestRunner.class)
public class WorkerSettingJobsTest extends SettingJobsTest {

    public WorkerSettingJobsTest() {
        mMobile = "13800138002";
        mPassword = "work1234";
    }
}
