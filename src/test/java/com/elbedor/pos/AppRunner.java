package com.elbedor.pos;

import android.webkit.CookieSyncManager;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host, with two parts of Android that it leaves off: the manifest's content
 * providers are installed when the application starts (FirebaseInitProvider starts FirebaseApp there,
 * as on a device), and CookieSyncManager.getInstance() is allowed, as a device's WebView allows it.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return WebViewHost.class;
    }

    public static class WebViewHost extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        }
    }
}
