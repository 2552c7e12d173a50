/*
 * Starts one stub server per JVM and publishes its loopback address in the privetix.server
 * property; the port actually bound is read back from the server. If that property is already set,
 * its value is returned and no server is started.
 */
package org.gartelix.lala9;

import java.nio.file.Paths;

import stubserver.StubServer;

/** The stand-in server, started once on loopback; the app finds it through "privetix.server". */
public final class TestServer {
    public static synchronized String address() throws Exception {
        if (System.getProperty("privetix.server") == null) {
            int port = StubServer.start(0, Paths.get(StubServer.USERS)).getAddress().getPort();
            System.setProperty("privetix.server", "127.0.0.1:" + port);
        }
        return System.getProperty("privetix.server");
    }
}
