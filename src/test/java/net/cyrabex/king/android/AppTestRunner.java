package net.cyrabex.king.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the tests under Robolectric with Apache HttpClient 4.5 taken from the class path: android-all
 * holds old org.apache.http classes that would otherwise shadow it and break its SSL socket factory.
 * The server stand-in (package standin) is left to the JVM's class loader too, so every sandbox
 * shares the one server on ports 443 and 80.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquirePackage("standin")
                .doNotAcquireClass(AppTestRunner.class)
                .build();
    }
}
