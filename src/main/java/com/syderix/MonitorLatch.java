package com.syderix;

public final class MonitorLatch {

    private static int count = 0;

    private int state = 0;

    /**
     * Monitor used for waiting and notifying; this instance itself.
     *
     * @see Object#notifyAll()
     * @see Object#wait()
     */
    private Object lock = this;

    /**
     * Constructor.
     */
    public MonitorLatch() {
        this((byte) 0);
    }

    public MonitorLatch(final byte mode) {
    }

    /**
     * @return the lock
     */
    public final Object getLock() {
        return this.lock;
    }

    /**
     * @see #awaitZero()
     */
    public final void setState(final int state) {
        // The state is set and waiters are notified under the same monitor, so a waiter either
        // sees the new state or is woken by it.
        synchronized (this.lock) {
            this.state = state;
            this.lock.notifyAll();
        }
    }

    /**
     * Blocks until the state is zero.
     *
     * @return {@code true} once zero has been reached.
     * @see #setState(int)
     */
    public final boolean awaitZero() {
        synchronized (this.lock) {
            // The state is checked again after every wake-up, so spurious wake-ups and nonzero
            // updates keep the caller waiting.
            while (this.state != 0) {
                try {
                    this.lock.wait();
                } catch (final InterruptedException e) {
                    // wait clears the interrupt status when it throws; the interruption surfaces
                    // only as this unchecked exception.
                    throw new RuntimeException(e);
                }
            }
            return true;
        }
    }

}
