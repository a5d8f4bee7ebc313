// Stand-in for afinal's HttpHandler (net.tsz.afinal is not served): the handle of one running
// FinalHttp request, through which it is stopped.
package net.tsz.afinal.http;

import java.util.concurrent.Future;

public class HttpHandler<T> {
    private volatile boolean stopped;
    private volatile boolean cancelled;
    private volatile Future<?> future;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    /** Ends the transfer at the next block; the callback hears onStopped. */
    public void stop() {
        stopped = true;
    }

    /** Ends the request and drops every callback not yet delivered. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        stopped = true;
        cancelled = true;
        Future<?> f = future;
        return f != null && f.cancel(mayInterruptIfRunning);
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
