// Stand-in for AgentWeb's MiddlewareWebChromeBase: the library is not served here; only the members this app calls.
package com.just.agentweb;

/**
 * A link in a chain of chrome clients: each call it does not handle itself goes on to the next link
 * (set with {@link #enq}), and the last link hands it to the AgentWeb's own chrome client.
 */
public class MiddlewareWebChromeBase extends WebChromeClient {

    private MiddlewareWebChromeBase mNext;

    public MiddlewareWebChromeBase() {
    }

    public MiddlewareWebChromeBase(android.webkit.WebChromeClient delegate) {
        super(delegate);
    }

    /** Appends {@code next} after this link and returns it, so links can be chained. */
    public final MiddlewareWebChromeBase enq(MiddlewareWebChromeBase next) {
        this.mNext = next;
        return next;
    }

    public final MiddlewareWebChromeBase next() {
        return mNext;
    }
}
