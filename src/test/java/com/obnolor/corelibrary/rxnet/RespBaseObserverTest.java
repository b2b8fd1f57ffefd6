/*
 * Checks how RespBaseObserver routes answers: a code-200 envelope reaches onSuccess as a data
 * object and a message, the expired-token codes 700 and 705 start the sign-in activity, and other
 * codes and request errors show a toast. get() subscribes the observer to an RxRestClient request
 * the way screens do, on the io scheduler and observed on the main thread, and pumps the main
 * looper until doFinally runs. Some cases call onNext or onError on the observer directly with a
 * crafted envelope or exception. loginScreen() resolves the activity ARouter maps to
 * /member/login, registering LoginProbe for that path when none is registered.
 */
package com.obnolor.corelibrary.rxnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.stubs.backend.BackendStub;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RespBaseObserver as the Kotlin screens subscribe it to RxRestClient: the data of a success,
 * the sign-in redirect on an expired token, and the toast of a failed request.
 */
@RunWith(RobolectricTestRunner.class)
public class RespBaseObserverTest {

    /**
     * The expired-token tests expect the activity mapped to this path to be started.
     */
    private static final String LOGIN = "/member/login";

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Only onSuccess fills these lists, so an empty data list shows that a branch skipped success.
     */
    private final List<JSONObject> data = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    /**
     * A single observer instance is shared by every call within a test, whether it is subscribed
     * through get() or driven directly.
     */
    private final RespBaseObserver<String> observer = new RespBaseObserver<String>() {
        @Override
        public void onSuccess(JSONObject response, String msg) {
            data.add(response);
            messages.add(msg);
        }
    };

    /** A stand-in screen for the sign-in route while module.member is not in the build. */
    public static class LoginProbe extends Activity {
    }

    @Before
    public void routerOfThisApplication() throws Exception {
        // ARouter keeps static state across tests: bind it to this test's Application again.
        AppHost.bindRouter();
    }

    /** Subscribes as the screens do and waits until the request has ended. */
    private void get(String path) throws InterruptedException {
        // A one-element array, because a lambda can only capture effectively final locals.
        // doFinally runs after observeOn, on the main thread.
        final boolean[] ended = {false};
        RxRestClient.builder().url(path).build().get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ended[0] = true)
                .subscribe(observer);
        // Pumps the main looper for up to 5000 ms, since results delivered through
        // AndroidSchedulers.mainThread run only when the looper is idled.
        long end = System.currentTimeMillis() + 5000;
        while (!ended[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("request did not end", ended[0]);
    }

    /** The activity class ARouter maps the sign-in path to (a probe when none is registered). */
    private static Class<?> loginScreen() {
        Postcard postcard = ARouter.getInstance().build(LOGIN);
        try {
            // completion fills in the destination from the route table and throws
            // NoRouteFoundException when the path is unknown.
            LogisticsCenter.completion(postcard);
            return postcard.getDestination();
        } catch (NoRouteFoundException e) {
            // addRouteGroup returns true once the group is added, and LoginProbe then stands as
            // the activity for LOGIN.
            assertTrue(ARouter.getInstance().addRouteGroup(atlas -> atlas.put(LOGIN,
                    RouteMeta.build(RouteType.ACTIVITY, LoginProbe.class, LOGIN, "member", -1, Integer.MIN_VALUE))));
            return LoginProbe.class;
        }
    }

    /** The next activity the app starts within ms, or null. */
    private static Intent nextStarted(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Returns the first started intent, or null once ms have passed with none. The looper
            // is idled before each check so posted starts can run.
            if (intent != null || System.currentTimeMillis() > end) return intent;
            Thread.sleep(10);
        }
    }

    @Test
    public void successGivesOnSuccessTheDataObjectAndMessage() throws Exception {
        host.backend.route("get", "/api/test/profile", call -> {
            JSONObject profile = new JSONObject();
            profile.put("nickname", "喵");
            profile.put("age", 20);
            return profile;
        });
        // A handler that returns null gives an envelope with no data.
        host.backend.route("get", "/api/test/nothing", call -> null);

        get("/api/test/profile");
        get("/api/test/nothing");

        assertEquals(2, data.size());
        assertEquals("喵", data.get(0).getString("nickname"));
        assertEquals(20, (int) data.get(0).getInteger("age"));
        assertEquals("请求成功", messages.get(0));
        // No data: still an object, empty.
        assertTrue(data.get(1).isEmpty());
    }

    @Test
    public void anExpiredTokenOpensSignIn() throws Exception {
        Class<?> login = loginScreen();
        // "secret" must never reach onSuccess; data is asserted empty at the end.
        host.backend.route("get", "/api/x/bc/y", call -> "secret");

        // 700: the stand-in's answer to a guarded path without a member's token.
        get("/api/x/bc/y");
        Intent first = nextStarted(3000);
        assertNotNull("sign-in not opened on 700", first);
        assertEquals(login.getName(), first.getComponent().getClassName());

        // 705 is the other expired-token code.
        observer.onNext("{\"code\":705,\"message\":\"token过期\",\"data\":null}");
        Intent second = nextStarted(3000);
        assertNotNull("sign-in not opened on 705", second);
        assertEquals(login.getName(), second.getComponent().getClassName());

        // Neither expired-token answer reached onSuccess.
        assertTrue(data.isEmpty());
    }

    @Test
    public void anotherCodeNeitherSucceedsNorOpensSignIn() throws Exception {
        // Makes sure the sign-in route exists, so a wrong redirect would show up as a started
        // intent.
        loginScreen();
        host.backend.route("get", "/api/test/pay", call -> {
            // Reply makes the backend answer with code 708 and this message, which the observer
            // then toasts.
            throw new BackendStub.Reply(708, "猫粮不足");
        });

        get("/api/test/pay");

        assertTrue(data.isEmpty());
        // A short wait is enough here, since nothing should be started at all.
        assertNull(nextStarted(500));
        assertEquals("猫粮不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRequestToastsItsReason() throws Exception {
        // Binds and releases a free port, so the request below is refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AppConf.getConfigurator().withApiHost("http://127.0.0.1:" + port + "/");
        get("/api/test/closed");
        assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());

        // Exceptions are passed to onError directly; each maps to its own toast, and the latest
        // toast is checked after each call.
        observer.onError(new HttpException(500, "Server Error", ""));
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());

        observer.onError(new UnknownHostException("api.backend.example"));
        assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());

        observer.onError(new SocketTimeoutException("timeout"));
        assertEquals("连接超时,请稍后再试", ShadowToast.getTextOfLatestToast());

        observer.onError(new JSONException("bad json"));
        assertEquals("解析服务器响应数据失败", ShadowToast.getTextOfLatestToast());

        // Any other exception type falls through to the unknown-error text.
        observer.onError(new IllegalStateException("?"));
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());

        assertTrue(data.isEmpty());
    }
}
