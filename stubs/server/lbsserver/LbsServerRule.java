/*
 * Part of the replacement backend: starts LbsServer for a test (or the start command) and points
 * the app at it through the app's own debug address setting, as DebugActivity saves and loads it.
 */
package lbsserver;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import acore.tools.FileManager;
import amodule.debug.DebugActivity;

public class LbsServerRule extends ExternalResource {
    private LbsServer server;

    public LbsServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = new LbsServer().start();
        FileManager.saveShared(RuntimeEnvironment.getApplication(), DebugActivity.DEBUG_PREFS_NAME, DebugActivity.API_URL_KEY, server.baseUrl());
        DebugActivity.loadDebugApiUrl(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        server.stop();
    }
}
