package com.obnolor.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.widget.webView.AgentWebFragment;
import com.obnolor.module.home.pages.agreement.AgreementDelegate;
import com.obnolor.module.member.pages.sign.phoneRegist.SingInDelegate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The agreement page: the sign-in page's link opens it in the app's web page (the page itself is
 * not fetched here). The plain web page (/home/web) is opened by an official notice in NoticesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public final AppHost host = new AppHost();
    private final HomeScreens screens = new HomeScreens(host);

    @Test
    public void theSignInPagesLinkOpensTheAgreement() {
        SingInDelegate signIn = screens.open(ARouter.getInstance().build("/member/login"), SingInDelegate.class);
        screens.tap(signIn.findViewById(R.id.tv_link_agreement));
        Activity agreement = host.next(3000);
        assertNotNull("no agreement opened", agreement);
        assertEquals(AgreementDelegate.class, agreement.getClass());
        host.idle();
        AgentWebFragment page = NoticesTest.webFragment(agreement);
        String url = "https://web.appvendor.example/wap/argeen.html?type=1";
        assertEquals(url, page.getUrl());
        assertEquals(url, shadowOf(page.getAgentWeb().getWebCreator().getWebView()).getLastLoadedUrl());
    }
}
