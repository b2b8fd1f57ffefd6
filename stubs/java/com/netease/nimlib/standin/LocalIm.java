// Part of the NetEase IM SDK stand-in (NetEase's IM SDK can't be had here, README): the client's
// state, kept in memory. No network: signing in succeeds locally, and what the app sends reaches the
// observers it registered. Tests and other stand-ins may call receive() to deliver a message from
// another account.
package com.netease.nimlib.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account, its status, its conversations and the registered observers. The
 * conversations are kept per account, so signing out and in again finds them as they were.
 * Observers and callbacks run on the main thread, as the SDK calls them.
 */
public final class LocalIm {

    public static final String ONLINE_STATUS = "onlineStatus";
    public static final String RECEIVE_MESSAGE = "receiveMessage";
    public static final String RECENT_CONTACT = "recentContact";
    public static final String CUSTOM_NOTIFICATION = "customNotification";
    /** The broadcast a received custom notification is also sent as (the app's receiver reads it). */
    public static final String CUSTOM_NOTIFICATION_ACTION_SUFFIX = ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
    public static final String EXTRA_BROADCAST_MSG = "com.netease.nim.EXTRA.BROADCAST_MSG";

    private static final Map<String, List<Observer<?>>> OBSERVERS = new ConcurrentHashMap<>();
    /** account -> conversation key -> messages, oldest first. */
    private static final Map<String, Map<String, List<IMMessage>>> MESSAGES = new HashMap<>();
    /** account -> conversation key -> contact. */
    private static final Map<String, Map<String, RecentContact>> CONTACTS = new HashMap<>();

    private static volatile Context context;
    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static volatile String account;
    private static volatile String chattingAccount;
    private static Handler mainHandler;

    private LocalIm() {
    }

    public static void init(Context c) {
        context = c == null ? null : c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }

    public static StatusCode getStatus() {
        return status;
    }

    /** The signed-in account, or null. */
    public static String getAccount() {
        return status == StatusCode.LOGINED ? account : null;
    }

    /** Moves to a new status and tells the status observers. */
    public static void setStatus(StatusCode code) {
        status = code;
        notifyObservers(ONLINE_STATUS, code);
    }

    /** Signs in when the info holds an account and a token. */
    public static boolean login(LoginInfo info) {
        if (info == null || !info.valid()) {
            return false;
        }
        account = info.getAccount();
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
        return true;
    }

    public static void logout() {
        if (status == StatusCode.UNLOGIN) {
            return;
        }
        account = null;
        chattingAccount = null;
        setStatus(StatusCode.UNLOGIN);
    }

    /** The P2P conversation now on screen: its incoming messages are not counted unread. */
    public static void setChattingAccount(String sessionId) {
        chattingAccount = sessionId;
    }

    /** Stores a message of the signed-in account and tells the observers. False when signed out. */
    public static boolean send(IMMessage message) {
        String me = getAccount();
        if (me == null || message == null) {
            return false;
        }
        deliver(me, message, false);
        return true;
    }

    /**
     * A text message from another account to the signed-in one, as the server would push it.
     * False when signed out.
     */
    public static boolean receive(String fromAccount, String text) {
        String me = getAccount();
        if (me == null || fromAccount == null) {
            return false;
        }
        IMMessage message = new LocalMessage(fromAccount, SessionTypeEnum.P2P, MsgTypeEnum.text, text,
                fromAccount, System.currentTimeMillis());
        deliver(me, message, !fromAccount.equals(chattingAccount));
        return true;
    }

    /**
     * A custom message (content is its summary text, attachment the app's own content) from another
     * account to the signed-in one, as the server would push it. False when signed out.
     */
    public static boolean receiveCustom(String fromAccount, String content, MsgAttachment attachment) {
        String me = getAccount();
        if (me == null || fromAccount == null) {
            return false;
        }
        IMMessage message = new LocalMessage(fromAccount, SessionTypeEnum.P2P, MsgTypeEnum.custom, content,
                fromAccount, System.currentTimeMillis(), attachment);
        deliver(me, message, !fromAccount.equals(chattingAccount));
        return true;
    }

    /**
     * A custom notification for the signed-in account, as the server would push it: the observers
     * get it, and the app gets the broadcast "<package>.ACTION.RECEIVE_CUSTOM_NOTIFICATION".
     * False when signed out.
     */
    public static boolean receiveCustomNotification(CustomNotification notification) {
        if (getAccount() == null || notification == null) {
            return false;
        }
        notifyObservers(CUSTOM_NOTIFICATION, notification);
        Context c = context;
        if (c != null) {
            Intent intent = new Intent(c.getPackageName() + CUSTOM_NOTIFICATION_ACTION_SUFFIX);
            intent.setPackage(c.getPackageName());
            intent.putExtra(EXTRA_BROADCAST_MSG, notification);
            c.sendBroadcast(intent);
        }
        return true;
    }

    /** The messages of one conversation of the signed-in account, oldest first. */
    public static List<IMMessage> messages(String sessionId, SessionTypeEnum type) {
        String me = getAccount();
        synchronized (MESSAGES) {
            Map<String, List<IMMessage>> byKey = me == null ? null : MESSAGES.get(me);
            List<IMMessage> list = byKey == null ? null : byKey.get(key(sessionId, type));
            return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
        }
    }

    /** The conversations of the signed-in account, the latest first. */
    public static List<RecentContact> recentContacts() {
        String me = getAccount();
        List<RecentContact> list = new ArrayList<>();
        synchronized (MESSAGES) {
            Map<String, RecentContact> byKey = me == null ? null : CONTACTS.get(me);
            if (byKey != null) {
                list.addAll(byKey.values());
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public static void clearUnread(String sessionId, SessionTypeEnum type) {
        String me = getAccount();
        RecentContact updated = null;
        synchronized (MESSAGES) {
            Map<String, RecentContact> byKey = me == null ? null : CONTACTS.get(me);
            RecentContact old = byKey == null ? null : byKey.get(key(sessionId, type));
            if (old != null && old.getUnreadCount() != 0) {
                updated = new LocalRecentContact(old, 0);
                byKey.put(key(sessionId, type), updated);
            }
        }
        if (updated != null) {
            notifyObservers(RECENT_CONTACT, Collections.singletonList(updated));
        }
    }

    /** Registers or removes an observer of one kind of event. */
    public static void observe(String kind, Observer<?> observer, boolean register) {
        if (observer == null) {
            return;
        }
        List<Observer<?>> list = OBSERVERS.get(kind);
        if (list == null) {
            OBSERVERS.putIfAbsent(kind, new CopyOnWriteArrayList<Observer<?>>());
            list = OBSERVERS.get(kind);
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    /** Forgets every observer of one kind (for tests that start afresh). */
    public static void forget(String kind) {
        OBSERVERS.remove(kind);
    }

    /** Passes the event to each observer of that kind, on the main thread. */
    @SuppressWarnings("unchecked")
    public static void notifyObservers(String kind, final Object event) {
        List<Observer<?>> list = OBSERVERS.get(kind);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (final Observer<?> observer : list) {
            runOnMain(() -> {
                // Removed in the meantime: the observer no longer wants events.
                if (OBSERVERS.get(kind).contains(observer)) {
                    ((Observer<Object>) observer).onEvent(event);
                }
            });
        }
    }

    public static synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private static void deliver(String me, IMMessage message, boolean unread) {
        String key = key(message.getSessionId(), message.getSessionType());
        RecentContact contact;
        synchronized (MESSAGES) {
            Map<String, List<IMMessage>> byKey = MESSAGES.get(me);
            if (byKey == null) {
                byKey = new HashMap<>();
                MESSAGES.put(me, byKey);
            }
            List<IMMessage> list = byKey.get(key);
            if (list == null) {
                list = new ArrayList<>();
                byKey.put(key, list);
            }
            list.add(message);

            Map<String, RecentContact> contacts = CONTACTS.get(me);
            if (contacts == null) {
                contacts = new HashMap<>();
                CONTACTS.put(me, contacts);
            }
            RecentContact old = contacts.get(key);
            int count = (old == null ? 0 : old.getUnreadCount()) + (unread ? 1 : 0);
            contact = new LocalRecentContact(message, count);
            contacts.put(key, contact);
        }
        notifyObservers(RECEIVE_MESSAGE, Collections.singletonList(message));
        notifyObservers(RECENT_CONTACT, Collections.singletonList(contact));
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }
}
