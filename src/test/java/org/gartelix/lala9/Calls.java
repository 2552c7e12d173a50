/*
 * Records native-callback invocations from the test shadows as strings, in the form shown above,
 * for the tests to compare. One static list is shared by all tests and threads. Every method locks
 * on the Calls class, and add wakes any thread waiting in await.
 */
package org.gartelix.lala9;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the C++ side's native callbacks received, recorded by the tests' shadows as "Name[args]".
 */
public final class Calls {
    /**
     * Shared across tests, so each test drains it (take) before acting.
     */
    private static final List<String> calls = new ArrayList<>();

    public static synchronized void add(String name, Object... args) {
        // deepToString also expands nested arrays and prints no args as "[]", e.g. add("ScreenOn")
        // records "ScreenOn[]".
        calls.add(name + Arrays.deepToString(args));
        // Wakes await so it can recheck the count.
        Calls.class.notifyAll();
    }

    /** The calls so far, cleared. */
    public static synchronized List<String> take() {
        List<String> taken = new ArrayList<>(calls);
        calls.clear();
        return taken;
    }

    /** Waits up to five seconds for n calls from other threads, then takes them. */
    public static synchronized List<String> await(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // wait releases the monitor, so add can run from another thread. On timeout fewer than n
        // calls are returned and nothing is thrown.
        while (calls.size() < n && System.currentTimeMillis() < end) {
            Calls.class.wait(100);
        }
        return take();
    }
}
