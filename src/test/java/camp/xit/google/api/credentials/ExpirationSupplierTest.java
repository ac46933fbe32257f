/*
 * Tests ExpirationSupplier.of in two ways: a value that is kept until its duration passes, and one
 * loader shared by several threads at once. Each loader lambda records how often it runs and what
 * it is handed. That is the previous value and the time of the last load, so the tests can check
 * the supplier's bookkeeping as well as its results.
 */
package camp.xit.google.api.credentials;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExpirationSupplierTest {

    @Test
    public void keepsValueWithinDurationAndReloadsAfterIt() {
        AtomicInteger loads = new AtomicInteger();
        // With an hour-long duration, the second get must return the stored 1 without calling the
        // loader again.
        Supplier<Integer> cached = ExpirationSupplier.of((previous, last) -> loads.incrementAndGet(), 1, TimeUnit.HOURS);
        assertEquals(Integer.valueOf(1), cached.get());
        assertEquals(Integer.valueOf(1), cached.get());
        assertEquals(1, loads.get());

        long start = System.currentTimeMillis();
        List<Integer> previousValues = new ArrayList<>();
        List<Long> lastLoads = new ArrayList<>();
        // A zero duration makes every get count as expired, so two calls give two loads, returning
        // 1 and then 2.
        Supplier<Integer> expiring = ExpirationSupplier.of((previous, last) -> {
            previousValues.add(previous);
            lastLoads.add(last);
            return previousValues.size();
        }, 0, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(1), expiring.get());
        assertEquals(Integer.valueOf(2), expiring.get());
        // The first load gets a null previous value and a last-load time of -1. The second gets
        // the value 1 and a time no earlier than start.
        assertEquals(Arrays.asList(null, 1), previousValues);
        assertEquals(Long.valueOf(-1), lastLoads.get(0));
        assertTrue(lastLoads.get(1) >= start);
    }

    @Test
    public void concurrentCallsLoadOnce() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        Supplier<Integer> supplier = ExpirationSupplier.of((previous, last) -> {
            // a slow load keeps the other threads waiting past the first check
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(100));
            return loads.incrementAndGet();
        }, 1, TimeUnit.HOURS);
        ExecutorService pool = Executors.newFixedThreadPool(8);
        // Eight copies of the same get run together and every one must see 1, so the other threads
        // waited for the single load instead of starting their own.
        for (Future<?> result : pool.invokeAll(Collections.nCopies(8, supplier::get))) {
            assertEquals(Integer.valueOf(1), result.get());
        }
        pool.shutdown();
        assertEquals(1, loads.get());
    }
}
