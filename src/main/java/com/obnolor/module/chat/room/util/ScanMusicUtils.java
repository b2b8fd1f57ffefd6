package com.obnolor.module.chat.room.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.obnolor.module.chat.room.entities.SongEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Finds the songs for the room's accompaniment list: the audio files in the app's music folder
 * (Android/data/&lt;package&gt;/files/Music), by name.
 */
public final class ScanMusicUtils {

    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "flac", "ogg");

    private ScanMusicUtils() {
    }

    /** The songs in the app's music folder, by file name; empty when there are none. */
    public static List<SongEntity> getMusicData(Context context) {
        List<SongEntity> list = new ArrayList<>();
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (!file.isFile() || dot < 1 || !AUDIO.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                continue;
            }
            SongEntity song = new SongEntity();
            song.setSong(name.substring(0, dot));
            song.setPath(file.getAbsolutePath());
            song.setSize(file.length());
            song.setSinger("<unknown>");
            song.setDuration(0L);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (artist != null) song.setSinger(artist);
                if (duration != null) song.setDuration(Long.parseLong(duration));
            } catch (RuntimeException unreadable) {
                // Not a readable audio file: listed by its name only.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // Nothing to free.
                }
            }
            list.add(song);
        }
        return list;
    }
}
