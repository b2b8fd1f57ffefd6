/*
 * Checks that a GET built with RxRestClient, subscribed on the io scheduler and observed on the
 * Android main thread, delivers exactly one response body and then completes. The test registers a
 * handler on the AppHost backend that echoes the "to" parameter. It subscribes with an observer
 * that writes bodies and terminal events into plain lists, then runs the Robolectric main looper
 * by hand until a terminal event arrives or five seconds pass. The final assertions read the code
 * and the echoed data from the JSON envelope the client handed over.
 */
package com.obnolor.corelibrary.rxnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** RxRestClient as the Kotlin screens use it: on io, observed on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RxRestClientTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void getEmitsTheEnvelopeOnTheMainThreadThenCompletes() throws InterruptedException {
        // The handler's return value ends up under data in the body, next to a code of 200, as the
        // assertions at the end expect.
        host.backend.route("get", "/api/test/rx", call -> {
            JSONObject data = new JSONObject();
            data.put("to", call.param("to"));
            return data;
        });
        final List<String> bodies = new ArrayList<>();
        // Holds either onError's throwable or the string complete; the wait loop ends once it is
        // non-empty, and a size of one at the end shows there was no second terminal event.
        final List<Object> ends = new ArrayList<>();

        RxRestClient.builder().url("/api/test/rx").params("to", "8").build().get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String body) {
                        // If delivery were off the main looper, this throws inside the callback
                        // before the body is added, so the size check below fails.
                        assertEquals(Looper.getMainLooper(), Looper.myLooper());
                        bodies.add(body);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ends.add(e);
                    }

                    @Override
                    public void onComplete() {
                        ends.add("complete");
                    }
                });
        // The loop idles the main looper so the tasks that observeOn posts run on this thread; the
        // 10 ms sleep gives the io thread time between passes. On timeout, ends stays empty and
        // the next assertion fails with null.
        long end = System.currentTimeMillis() + 5000;
        while (ends.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("complete", ends.isEmpty() ? null : ends.get(0));
        assertEquals(1, bodies.size());
        // The body is the whole JSON envelope as a string, so it is parsed here.
        JSONObject envelope = JSON.parseObject(bodies.get(0));
        assertEquals(200, (int) envelope.getInteger("code"));
        assertEquals("8", envelope.getJSONObject("data").getString("to"));
        assertEquals(1, ends.size());
    }
}
