/*
 * Base for the Robolectric UI tests. Each test gets a fresh ApiServer stub built with the app's
 * signing key, and ApiUrls.BASE_URL is pointed at it, so every ApiClient request in the test
 * reaches that stub. waitFor and settle run queued main-thread work, where network callbacks and
 * image posts land.
 */
package com.zennoria.yzjapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.net.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import api.ApiServer;

/**
 * 界面测试的基类：每个测试启动自己的后台桩，并让应用指向它
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, Configure.sign_key);
        ApiUrls.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** 处理主线程消息，直到条件成立，最多 5 秒 */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            // Network replies are posted to the main looper, so it is drained on each pass before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** 等一会儿再处理主线程消息，用来确认没有多余的请求或提示 */
    protected static void settle() throws InterruptedException {
        // Used to check that something did not happen: after the pause, any late request or toast
        // would already be visible.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
