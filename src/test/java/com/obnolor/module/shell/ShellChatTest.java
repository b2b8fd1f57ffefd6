/*
 * Drives the member-to-member chat end to end: member 10001 gets an IM token and signs in, the
 * chat with 20001 is opened through NeteaseUtil, a text is sent, then a custom WindowAttachment
 * built by window() is received as if 20001 sent it. Each stage is checked twice, against the
 * conversation LocalIm keeps and against the views, which the recursive shows helper searches. The
 * card clicks are checked through Routed, with toasts reset before each click so only that click's
 * no-route toast can end an await.
 */
package com.obnolor.module.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.extension.WindowAttachment;
import com.netease.nim.uikit.entity.imChatOrder.SimpleGameBean;
import com.netease.nim.uikit.entity.imChatOrder.SimpleOrderBean;
import com.netease.nim.uikit.entity.imChatOrder.WindowBean;
import com.netease.nim.uikit.utils.SessionCurrentUser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.LocalIm;
import com.obnolor.app.AppHost;
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * Chat with a member (the chat NeteaseUtil opens): what is sent is kept,
 * and a message carrying an order and a service shows their cards, which lead to the order detail
 * and the order confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellChatTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void chatKeepsWhatIsSentAndShowsOrderAndServiceCards() {
        // The token goes on the stored member row before signIn; note that the IM account asserted
        // after the chat opens is the member id, not this token.
        BackendStub.find(host.backend.table("members"), "memberId", "10001").put("netToken", "im-10001");
        host.signIn("10001");
        assertEquals("10001", SessionCurrentUser.getMemberId());

        // The chat the member's screens open (service detail, profile, order details): with the IM
        // account signed out, NeteaseUtil signs the stored member in first.
        LocalIm.logout();
        // The peer account 20001 is what the chat title must show below.
        NeteaseUtil.INSTANCE.chatSingle(RuntimeEnvironment.getApplication(), "20001");
        // Waits up to 2000 ms for the next started screen; null means nothing opened, which the
        // next assertion reports.
        Activity chat = host.next(2000);
        assertNotNull("no chat opened", chat);
        assertEquals("10001", LocalIm.getAccount());
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals("20001", ((TextView) chat.findViewById(R.id.nim_message_title)).getText().toString());

        // Sent text is kept in the conversation and shown.
        String text = "在吗？想约一局" + System.nanoTime();
        ((EditText) chat.findViewById(R.id.nim_message_input)).setText(text);
        // The nanoTime suffix makes the sent text unique, so the list search cannot be satisfied
        // by a message kept from an earlier run.
        chat.findViewById(R.id.nim_message_send).performClick();
        host.idle();
        List<IMMessage> kept = LocalIm.messages("20001", SessionTypeEnum.P2P);
        // The last kept message must be the one just sent; an empty list would throw here instead
        // of failing an assertion.
        IMMessage last = kept.get(kept.size() - 1);
        assertEquals(text, last.getContent());
        assertEquals("10001", last.getFromAccount());
        // An emptied input box shows the send went through the screen's own send action, not only
        // into the IM store.
        assertEquals("", ((EditText) chat.findViewById(R.id.nim_message_input)).getText().toString());
        assertTrue(shows(chat.findViewById(R.id.nim_message_list), text));

        // 小鹿 answers with an order card and a service card.
        assertTrue(LocalIm.receiveCustom("20001", "[订单]", new WindowAttachment(window())));
        // Runs pending main-looper work so the received card is in the view tree before it is
        // searched.
        host.idle();
        View list = chat.findViewById(R.id.nim_message_list);
        assertTrue(shows(list, "王者荣耀 1局"));
        assertTrue(shows(list, "12-16 20:00"));
        // Matched with its two leading spaces and the 326 from window(), because shows compares
        // whole texts.
        assertTrue(shows(list, "  接单：326次"));
        // 16 is the priceAfterDiscount set in window(); it also equals the catPrice 20 times the
        // 0.8 discount, and a text such as 16.00 would not match.
        assertTrue(shows(list, "16"));
        assertTrue(shows(list, "猫粮/局"));
        System.out.println("chat cards: order 王者荣耀 1局, service 王者荣耀 16 猫粮/局");

        // The order card opens the member's order detail, the service card the order confirmation.
        Routed routed = new Routed();
        // Clearing toasts first keeps an earlier toast from being read by Routed.await as this
        // click's no-route result.
        ShadowToast.reset();
        chat.findViewById(R.id.ll_link_to_order).performClick();
        // The orderId extra is checked as the string 901 although the bean holds the int 901; when
        // the route is not in the build, await returns null and assertExtra skips the check.
        Routed.assertExtra(routed.await("/order/user/detail", 3000), "orderId", "901");
        ShadowToast.reset();
        chat.findViewById(R.id.tv_chat_order_place).performClick();
        // serviceId 301 comes from the one SimpleGameBean in window(), the item the service card
        // shows.
        Routed.assertExtra(routed.await("/order/confirm", 3000), "serviceId", "301");
    }

    /**
     * Builds the payload 20001 sends: one order and a one-item info list, whose values are exactly
     * the texts the card assertions look for.
     */
    private static WindowBean window() {
        SimpleOrderBean order = new SimpleOrderBean();
        order.setOrderId(901);
        order.setName("王者荣耀 1局");
        order.setPic("https://img.backend.example/game/1.png");
        order.setServiceTime("12-16 20:00");
        order.setMark(1);
        SimpleGameBean game = new SimpleGameBean();
        game.setServiceId("301");
        game.setName("王者荣耀");
        game.setPic("https://img.backend.example/game/1.png");
        game.setReceive(326);
        game.setUnit("2");
        game.setCatPrice(new BigDecimal("20"));
        game.setDiscount("0.8");
        game.setPriceAfterDiscount("16");
        WindowBean window = new WindowBean();
        window.setOrder(order);
        window.setInfo(Collections.singletonList(game));
        return window;
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; partial matches fail, a
     * TextView is not searched further, and views that are neither TextView nor ViewGroup count as
     * no match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
