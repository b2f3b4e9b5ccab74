/*
 * Extends RobolectricTestRunner only to put SoLoader into test mode inside each test's sandbox
 * before the application is created.
 */
package dravidor.client.android.saas;

import com.facebook.soloader.SoLoader;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs a test with the application the manifest names. What the host lacks is set before the
 * application is created: Robolectric's ApplicationInfo has no nativeLibraryDir, on which
 * Fresco's SoLoader.init fails, so SoLoader runs in its test mode (libraries from
 * java.library.path).
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Reaches the sandbox's own copy of SoLoader by reflection, since the test runs on that
        // class loader's classes. It must come before super.beforeTest, which creates the
        // application.
        sandbox.bootstrappedClass(SoLoader.class).getMethod("setInTestMode").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
