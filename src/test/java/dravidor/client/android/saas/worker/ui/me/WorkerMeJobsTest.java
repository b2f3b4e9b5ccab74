/*
 * Reruns the boss flavour's MeJobsTest tests under the worker runner, with the worker's mobile and
 * password set in the inherited fields.
 */
package dravidor.client.android.saas.worker.ui.me;

import org.junit.runner.RunWith;

import dravidor.client.android.saas.boss.ui.me.MeJobsTest;
import dravidor.client.android.saas.worker.WorkerTestRunner;

/** S8, S12 in the worker flavour, with its screens and its user. */
@RunWith(WorkerTestRunner.class)
public class WorkerMeJobsTest extends MeJobsTest {

    public WorkerMeJobsTest() {
        mMobile = "13800138002";
        mPassword = "work1234";
    }
}
