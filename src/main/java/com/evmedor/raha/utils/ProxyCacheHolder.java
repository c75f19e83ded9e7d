/*
 * Lazily builds one HttpProxyCacheServer on the application context, capped at 500 * 1024 * 1024 =
 * 524,288,000 bytes of cache, and returns that same server on every later call.
 */
package com.evmedor.raha.utils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.evmedor.raha.Sheng;

public class ProxyCacheHolder {
    private static HttpProxyCacheServer proxyServer;

    private ProxyCacheHolder() {
    }

    public static HttpProxyCacheServer getHttpProxyCacheServer() {
        if (proxyServer == null) {
            synchronized (ProxyCacheHolder.class) {
                // Second null check inside the lock so that two threads racing past the first
                // check still build only one server.
                if (proxyServer == null) {
                    Sheng application = Sheng.getInstance();
                    HttpProxyCacheServer.Builder proxyBuilder = new HttpProxyCacheServer.Builder(application);
                    proxyBuilder.maxCacheSize(500 * 1024 * 1024L);
                    proxyServer = proxyBuilder.build();
                }
            }
        }
        return proxyServer;
    }


}
