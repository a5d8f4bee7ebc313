// Stand-in for afinal's AjaxCallBack (net.tsz.afinal is not served): what FinalHttp reports about
// one request, on the main thread. Every method does nothing until overridden.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count is the whole length in bytes, current the bytes there so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status, or 0 when no answer came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }

    /** The request was stopped through its HttpHandler before it ended. */
    public void onStopped() {
    }
}
