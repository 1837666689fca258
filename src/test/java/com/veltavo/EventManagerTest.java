/*
 * Drives the event manager on virtual time. The computation scheduler is swapped for a
 * TestScheduler, and the HTTP stub records each sent batch and keeps the last result callback. A
 * test can then answer that callback as success or error. Advancing the clock fires the send
 * timer, and the answer decides whether the queue empties or the next send waits longer. The last
 * test works on the queue alone.
 */
package com.veltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltavo.api.ResultCallback2;
import com.veltavo.api.interfaces.HttpService;
import com.veltavo.models.DiscoveryEvent;
import com.veltavo.models.DiscoveryEventsQueue;
import com.veltavo.models.ProductAttributes;
import com.veltavo.models.ShowPayload;
import com.veltavo.models.api.EventConfiguration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EventManagerTest {
    private final TestScheduler clock = new TestScheduler();
    private final List<List<DiscoveryEvent>> sent = new ArrayList<>();
    private final List<Exception> handled = new ArrayList<>();
    private ResultCallback2 callback;
    private EventManager manager;

    @Before
    public void startManager() {
        // Set before the manager is created, so any computation scheduler it takes is the test
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        manager = new EventManager(new EventConfiguration(), null, new ProductAttributes(), new HttpService() {
            public void sendEvents(List<DiscoveryEvent> events, ResultCallback2 eventHandler, long timestamp) {
                // Copied, so later changes to the passed list do not alter what was recorded.
                sent.add(new ArrayList<>(events));
                callback = eventHandler;
            }
            public void handleError(Exception exception) { handled.add(exception); }
            public void log(String message) { }
        });
    }

    @After
    public void stop() {
        // Stops the send timer and restores RxJava's default schedulers, so later tests run on
        // real time.
        manager.stopTimer();
        RxJavaPlugins.reset();
    }

    private void advanceSeconds(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void queuedEventsAreSentOnTheTimerAndClearedOnSuccess() {
        manager.createShowPayload().track("show-1", ShowPayload.ACTION_TYPE.VISITED);
        // Five seconds of virtual time bring the first send.
        advanceSeconds(5);

        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).size());
        // A batch that is out and not yet answered keeps the primary queue blocked.
        assertTrue(manager.getEventsQueue().isPrimaryQueueBlocked());

        callback.onSuccess();
        assertEquals(0, manager.getEventsQueue().size());
        assertFalse(manager.getEventsQueue().isPrimaryQueueBlocked());

        // The timer stopped with the queue empty; a new event starts it again.
        advanceSeconds(60);
        assertEquals(1, sent.size());
        manager.createShowPayload().track("show-2", ShowPayload.ACTION_TYPE.VISITED);
        advanceSeconds(5);
        assertEquals(2, sent.size());
    }

    @Test
    public void failedSendsBackOffExponentially() {
        manager.createShowPayload().track("show-1", ShowPayload.ACTION_TYPE.VISITED);
        advanceSeconds(5);
        // The failure reaches handleError once; the resend follows five seconds later.
        callback.onError(new Exception("down"));
        assertEquals(1, handled.size());

        advanceSeconds(5);
        assertEquals(2, sent.size());
        callback.onError(new Exception("down"));

        // After the second failure the wait has grown: nothing is resent at 24 s, and the third
        // send goes out at 25 s.
        advanceSeconds(24);
        assertEquals(2, sent.size());
        advanceSeconds(1);
        assertEquals(3, sent.size());
    }

    @Test
    public void queueKeepsBundlesWithinLimitsAndDropsOldestOverflow() {
        // As the asserts use them, the arguments mean bundles of 2 and at most 3 events held
        // beyond the bundle: six adds leave 5.
        DiscoveryEventsQueue queue = new DiscoveryEventsQueue(2, 3);
        List<DiscoveryEvent> events = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            events.add(new DiscoveryEvent().setType("e" + i));
            queue.add(events.get(i));
        }

        // Two fill the bundle; of the four overflowing events the oldest is dropped.
        assertEquals(5, queue.size());
        assertFalse(queue.contains(events.get(2)));
        assertEquals(events.subList(0, 2), queue.getList());

        // Clearing drops the sent bundle; the next one is drawn from the overflow, at most 2
        // events and including e4.
        queue.clear();
        List<DiscoveryEvent> next = queue.getList();
        assertTrue(next.size() <= 2);
        assertTrue(next.contains(events.get(4)));

        // Once the primary queue is blocked, clear leaves getList empty.
        queue.blockPrimaryQueue(true);
        queue.clear();
        assertTrue(queue.getList().isEmpty());
    }
}
