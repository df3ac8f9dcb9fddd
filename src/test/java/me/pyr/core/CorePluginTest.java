/*
 * Checks the autosave: with data-autosave at 1, a storage is saved each second off the test
 * thread, then once on it at stop.
 */
package me.pyr.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import stubs.server.StubServer;

class CorePluginTest {
    @Test
    void autosavesEveryPeriodOffTheMainThreadAndSavesOnDisable() throws Exception {
        StubServer server = TestServer.start("data-autosave: 1\nuuid-refresh-time: 30\n");
        List<Thread> saves = new CopyOnWriteArrayList<>();
        CorePlugin.INSTANCE.registerStorage(() -> saves.add(Thread.currentThread()));
        // At one save per second, 2.5 seconds gives saves at 1 and 2 seconds, so exactly two.
        Thread.sleep(2500);
        assertEquals(2, saves.size());
        assertNotEquals(Thread.currentThread(), saves.get(0));
        server.stop();
        // The third save comes from stopping the server on this thread.
        assertEquals(Thread.currentThread(), saves.get(2));
    }
}
