package com.talvelor.privacygaurdapp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

/**
 * Robolectric runner for the app's tests: loads the platform's older ITelephony from stubs/ instead of
 * android-all's (SDK 35 has no endCall / silenceRinger), so PhoneCallStateListener can reach it.
 * After each test it stops the lock screens' clock threads, which run until interrupted and would
 * otherwise post into the next test's main looper.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Leaves ITelephony out of the sandbox's own class loading, so the stubs/ version on the
        // test classpath is the one PhoneCallStateListener compiles and runs against.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads whose class is in the app's package are stopped; the threads of
            // Robolectric, JUnit and the JVM are left alone.
            if (thread.getClass().getName().startsWith("com.talvelor.privacygaurdapp.")) {
                thread.interrupt();
                try {
                    // Waits at most two seconds, so a thread that ignores the interrupt cannot
                    // hang the run.
                    thread.join(2000);
                } catch (InterruptedException e) {
                    // Keeps the runner's own interrupt flag set rather than dropping it.
                    Thread.currentThread().interrupt();
                }
            }
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
