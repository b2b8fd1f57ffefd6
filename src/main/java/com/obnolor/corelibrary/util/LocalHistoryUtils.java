package com.obnolor.corelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.obnolor.corelibrary.app.AppConf;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history kept on the device: newest first, no repeats, at most {@value #MAX_SIZE}.
 */
public final class LocalHistoryUtils {

    private static final String PREFERENCES_NAME = "search_history";
    private static final String HISTORY_KEY = "history";
    private static final int MAX_SIZE = 10;

    private LocalHistoryUtils() {
    }

    /** Puts the keyword first (moving it if already there); blank keywords are not kept. */
    public static void saveSearchHistory(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        String word = keyword.trim();
        List<String> history = getSearchHistory();
        history.remove(word);
        history.add(0, word);
        while (history.size() > MAX_SIZE) {
            history.remove(history.size() - 1);
        }
        preferences().edit().putString(HISTORY_KEY, JSON.toJSONString(history)).apply();
    }

    /** The kept keywords, newest first (a new list each call). */
    public static List<String> getSearchHistory() {
        String json = preferences().getString(HISTORY_KEY, null);
        List<String> history = new ArrayList<>();
        if (json != null) {
            try {
                history.addAll(JSON.parseArray(json, String.class));
            } catch (RuntimeException ignored) {
                // unreadable: start again
            }
        }
        return history;
    }

    public static void cleanHistory() {
        preferences().edit().remove(HISTORY_KEY).apply();
    }

    private static SharedPreferences preferences() {
        return AppConf.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
