package com.obnolor.module.chat.room.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obnolor.module.chat.room.entities.SongEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the music files on the device through the media store, for the room's accompaniment list.
 */
public final class ScanMusicUtils {

    /** Files shorter than this (ms) are ringtones and notification sounds, not songs. */
    private static final long MIN_DURATION = 30 * 1000;

    private ScanMusicUtils() {
    }

    /** The songs on the device, by title; empty when none can be read. */
    public static List<SongEntity> getMusicData(Context context) {
        List<SongEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                if (path == null || duration < MIN_DURATION || !new File(path).exists()) {
                    continue;
                }
                SongEntity song = new SongEntity();
                song.setSong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                song.setSinger(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                song.setPath(path);
                song.setDuration(duration);
                song.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
                list.add(song);
            }
        } catch (RuntimeException e) {
            // No permission to read the storage, or no media store: no songs.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
