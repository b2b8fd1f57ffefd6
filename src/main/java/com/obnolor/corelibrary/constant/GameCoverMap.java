package com.obnolor.corelibrary.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Cover (logo) addresses of games already fetched in this run, by game id.
 */
public final class GameCoverMap {

    public static final Map<String, String> GAME_MAP = new HashMap<>();

    private GameCoverMap() {
    }
}
