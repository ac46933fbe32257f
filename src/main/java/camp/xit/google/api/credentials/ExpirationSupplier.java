/*
 * Caches a value from a delegate and refreshes it once a fixed duration has passed, passing the
 * delegate the previous value and the wall-clock time of the last refresh. Reads check a volatile
 * deadline without locking, and only an expired read takes the lock.
 */
package camp.xit.google.api.credentials;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

class ExpirationSupplier<T> implements Supplier<T> {

    private final ExpirySupplier<T> delegate;
    private final long durationNanos;
    private transient volatile long expirationNanos;
    private transient volatile long lastModification;
    private transient volatile T value;

    public ExpirationSupplier(ExpirySupplier<T> delegate, long duration, TimeUnit unit) {
        this.delegate = delegate;
        this.durationNanos = unit.toNanos(duration);
        // The delegate's first call receives -1 as the last modification time, because no refresh
        // has happened yet.
        lastModification = -1L;
    }

    @Override
    public T get() {
        long nanos = expirationNanos;
        long now = System.nanoTime();
        long nowMillis = System.currentTimeMillis();

        // Zero means never loaded. Comparing by subtraction still works if nanoTime wraps around.
        if (nanos == 0 || (now - nanos) >= 0) {
            synchronized (this) {
                // If another thread refreshed first, the deadline has changed, so this thread
                // skips the reload and returns the newer value.
                if (nanos == expirationNanos) {
                    T t = delegate.get(value, lastModification);
                    value = t;
                    nanos = now + durationNanos;
                    // A deadline of exactly zero becomes 1, so zero keeps meaning not loaded.
                    expirationNanos = (nanos == 0) ? 1 : nanos;
                    lastModification = nowMillis;
                    return t;
                }
            }
        }
        return value;
    }

    public static <T> Supplier<T> of(ExpirySupplier<T> provider, long duration, TimeUnit unit) {
        return new ExpirationSupplier<>(provider, duration, unit);
    }

    @FunctionalInterface
    public interface ExpirySupplier<T> {
        T get(T previousValue, long lastModification);
    }
}
