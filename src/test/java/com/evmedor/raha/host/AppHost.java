package com.evmedor.raha.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start on this machine: a plain main() that runs the app under Robolectric, its host here
 * (Robolectric needs a JUnit runner for its sandbox, so main() hands LaunchLauncher to JUnitCore).
 * scripts/run-app.sh runs it in its own JVM; it must System.exit, because Robolectric leaves a non-daemon
 * main thread behind.
 */
public final class AppHost {
    public static void main(String[] args) throws Exception {
        // a free port of 127.0.0.1 for the stand-in backend, set before the app loads; LaunchLauncher starts it there
        try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("api.base.url", "http://127.0.0.1:" + free.getLocalPort() + "/");
            System.setProperty("alipay.base.url", "http://127.0.0.1:" + free.getLocalPort() + "/pay");
        }
        Result r = new JUnitCore().run(LaunchLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
