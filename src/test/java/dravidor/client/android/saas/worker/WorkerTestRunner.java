/*
 * Replaces the Robolectric hook that reads the build system's properties. Every test run with this
 * runner therefore sees the worker flavour's manifest and resources, while the rest of
 * AppTestRunner's setup is inherited as is.
 */
package dravidor.client.android.saas.worker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import dravidor.client.android.saas.AppTestRunner;

/**
 * Runs a test under the worker flavour: its manifest and resource apk, written by
 * tools/android-res.sh next to the boss flavour's test_config.properties.
 */
public class WorkerTestRunner extends AppTestRunner {

    public WorkerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        // Read from the test classpath under the same package as Robolectric's default
        // test_config.properties; try-with-resources closes the stream.
        try (InputStream in = WorkerTestRunner.class.getClassLoader()
                .getResourceAsStream("com/android/tools/worker_test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // The hook declares no checked exceptions, so a read failure stops the run as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return properties;
    }
}
