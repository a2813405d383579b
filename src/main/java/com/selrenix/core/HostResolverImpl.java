/*
 * Resolves host names to IP address arrays from a shared cache and refreshes missing or expired
 * entries in the background. getInstance builds the single instance once, under a class lock,
 * after initializing Settings, ResolveTask and DnsConfig. resolveAll answers at once from whatever
 * the cache holds and only queues a ResolveTask on the shared pool when a refresh is needed.
 */
package com.selrenix.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HostResolverImpl implements HostResolver {

    private static HostCache hostCache = HostCache.getInstance();
    private static HostFilter hostFilter = null;
    private boolean useStale = false;

    /**
     * Every background lookup runs on these three threads, so at most three resolve at once and
     * the rest wait in the queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    private HostResolverImpl() {
    }

    static HostResolverImpl instance = null;

    /**
     * Only the first call uses ctx and hosts; later calls return the existing instance unchanged.
     */
    public static HostResolver getInstance(Context ctx, String hosts) {
        if (instance == null) {
            synchronized (HostResolverImpl.class) {
                if (instance == null) {
                    if (!NetworkUtils.isInitialized()) {
                        new Thread(new PrefetchTask(ctx)).start();
                    }
                    Settings.init(ctx);
                    ResolveTask.init(ctx);
                    DnsConfig.init(hosts);
                    instance = new HostResolverImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public String resolve(String host) {
        String[] result = resolveAll(host);
        // A host with no usable cache entry gives null here on the first call, while its lookup
        // runs in the background.
        return result.length > 0 ? result[0] : null;
    }

    @Override
    public void setUseStale(boolean useStale) {
        this.useStale = useStale;
    }

    @Override
    public void setDebugMode(boolean on) {
        Logger.setEnabled(on);
    }

    public String[] resolveAll(String host) {
        String[] result = DnsConfig.EMPTY_IPS;
        // An invalid or filtered host returns DnsConfig.EMPTY_IPS rather than null.
        if (!HostUtils.isValidHost(host)) {
            return result;
        }

        if (HostUtils.isIpAddress(host)) {
            result = new String[] { host };
            return result;
        }

        if (null != hostFilter && hostFilter.isFiltered(host)) {
            return result;
        }

        HostEntry entry = hostCache.get(host);
        if (null == entry || entry.isExpired()) {
            // The isResolving check keeps a second task for the same host off the queue while one
            // is already pending.
            if (!hostCache.isResolving(host)) {
                Logger.log("refresh host async: " + host);
                executor.submit(new ResolveTask(host));
            }
        }

        // use the cached result when fresh, or when stale results are allowed
        if (null != entry && ((!entry.isExpired()) || (entry.isExpired() && useStale))) {
            result = entry.getIps();
        }

        return result;
    }
    /**
     * Queues a lookup for each listed host not already resolving, whether or not it is cached.
     * Each element is cast to String, so any other type throws ClassCastException.
     */
    public void prefetch(ArrayList hostList) {
        for (int i = 0; i < hostList.size(); i++) {
            String host = (String) hostList.get(i);
            if (!hostCache.isResolving(host)) { // skip hosts already being resolved
                executor.submit(new ResolveTask(host)); // add task to resolve thread pool
            }
        }
    }

    @Override
    public void setCacheEnabled(boolean enabled) {
        Settings.cacheEnabled = enabled;
    }
}
