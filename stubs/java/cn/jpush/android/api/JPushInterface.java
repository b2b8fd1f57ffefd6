// Stand-in for JPush's JPushInterface: the JPush Android SDK is not served here, and push needs JPush's
// servers. Only the members this app calls (and its intent constants); alias and tags are kept locally.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the alias and tags the app sets in the app's preferences, as the push service would bind
 * them to this device. No message ever arrives from a server; a test can send the broadcasts below.
 */
public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static boolean sDebug;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /** Gives this install a registration id, once. */
    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        if (p.getString("registrationId", null) == null) {
            p.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        p.edit().putBoolean("stopped", false).apply();
        log("init");
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** Binds {@code alias} to this device; {@code sequence} identifies the call. */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        log("setAlias " + sequence + " " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        log("deleteAlias " + sequence);
    }

    /** The alias bound last, or null (not a JPush call: the stand-in's own look-up). */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    /** Replaces all tags with {@code tags}. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, tags == null ? Collections.<String>emptySet() : tags);
        log("setTags " + sequence + " " + tags);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = new LinkedHashSet<>(getTags(context));
        if (tags != null) {
            all.addAll(tags);
        }
        saveTags(context, all);
        log("addTags " + sequence + " " + tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = new LinkedHashSet<>(getTags(context));
        if (tags != null) {
            all.removeAll(tags);
        }
        saveTags(context, all);
        log("deleteTags " + sequence + " " + tags);
    }

    /** Removes every tag. */
    public static void cleanTags(Context context, int sequence) {
        saveTags(context, Collections.<String>emptySet());
        log("cleanTags " + sequence);
    }

    /** The tags bound now (not a JPush call: the stand-in's own look-up). */
    public static Set<String> getTags(Context context) {
        return new LinkedHashSet<>(prefs(context).getStringSet("tags", Collections.<String>emptySet()));
    }

    private static void saveTags(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new LinkedHashSet<>(tags)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
