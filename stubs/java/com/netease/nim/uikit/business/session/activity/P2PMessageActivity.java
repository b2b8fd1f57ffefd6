// Stand-in for NetEase UI kit's P2PMessageActivity: the UI kit is not served here; a plain chat with
// one account through the IM stand-in: its messages, an input and a send button. A custom message
// carrying order or service cards (WindowAttachment) shows them as the app's card fragments.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.imChat.SimpleOrderItemFragment;
import com.netease.nim.uikit.business.imChat.SimpleSkillsItemFragment;
import com.netease.nim.uikit.business.session.extension.WindowAttachment;
import com.netease.nim.uikit.entity.imChatOrder.SimpleGameBean;
import com.netease.nim.uikit.entity.imChatOrder.WindowBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.LocalIm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chat with the account in the extra "account". Sent and received messages both come back through
 * the message observer, which reloads the list.
 */
public class P2PMessageActivity extends AppCompatActivity {

    /**
     * Shows one P2P conversation read from LocalIm, appends new rows when the receive observer
     * reports a message for this account, and sends typed text. Unlike the UI kit's activity,
     * whose message fragment loads history through the message service and offers emoji, image and
     * audio input, this stub reads the whole conversation from LocalIm and sends plain text only.
     * A message with a WindowAttachment is shown as order and service card fragments instead of a
     * text row.
     */
    public static final String EXTRA_ACCOUNT = "account";

    private final List<IMMessage> messages = new ArrayList<>();
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private String account;
    private LinearLayout list;
    private EditText input;

    private final Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> incoming) {
            for (IMMessage message : incoming) {
                if (message.getSessionType() == SessionTypeEnum.P2P && TextUtils.equals(message.getSessionId(), account)) {
                    reload();
                    return;
                }
            }
        }
    };

    /**
     * The UI kit's start also takes a session customization and an anchor message; this stub takes
     * only the account.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_p2p_message_activity);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        ((TextView) findViewById(R.id.nim_message_title)).setText(account);
        list = findViewById(R.id.nim_message_list);
        input = findViewById(R.id.nim_message_input);
        findViewById(R.id.nim_message_send).setOnClickListener(v -> send());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalIm.setChattingAccount(account);
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalIm.setChattingAccount(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                input.setText("");
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(P2PMessageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(P2PMessageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shows the messages not shown yet (messages are only ever added to a conversation). */
    private void reload() {
        List<IMMessage> all = LocalIm.messages(account, SessionTypeEnum.P2P);
        for (int i = messages.size(); i < all.size(); i++) {
            IMMessage message = all.get(i);
            messages.add(message);
            list.addView(row(message));
        }
        final ScrollView scroll = findViewById(R.id.nim_message_scroll);
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    private View row(IMMessage message) {
        if (message.getAttachment() instanceof WindowAttachment) {
            return cards(((WindowAttachment) message.getAttachment()).getWindow());
        }
        View view = LayoutInflater.from(this).inflate(R.layout.nim_message_item, list, false);
        boolean mine = !TextUtils.equals(message.getFromAccount(), account);
        ((LinearLayout) view).setGravity(mine ? Gravity.END : Gravity.START);
        ((TextView) view.findViewById(R.id.nim_message_item_time)).setText(format.format(new Date(message.getTime())));
        ((TextView) view.findViewById(R.id.nim_message_item_content)).setText(message.getContent());
        return view;
    }

    /** The message's cards: its order, then each of its services, each a fragment in its own box. */
    private View cards(WindowBean window) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (window != null && window.getOrder() != null) {
            Bundle args = new Bundle();
            args.putSerializable("simpleOrderBean", window.getOrder());
            addCard(row, transaction, new SimpleOrderItemFragment(), args);
        }
        if (window != null && window.getInfo() != null) {
            for (SimpleGameBean game : window.getInfo()) {
                Bundle args = new Bundle();
                args.putSerializable("simpleGameBean", game);
                addCard(row, transaction, new SimpleSkillsItemFragment(), args);
            }
        }
        // The boxes are in the window by the time the transaction runs.
        transaction.commitAllowingStateLoss();
        return row;
    }

    private void addCard(LinearLayout row, FragmentTransaction transaction, Fragment card, Bundle args) {
        FrameLayout box = new FrameLayout(this);
        box.setId(View.generateViewId());
        row.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        card.setArguments(args);
        transaction.add(box.getId(), card);
    }
}
