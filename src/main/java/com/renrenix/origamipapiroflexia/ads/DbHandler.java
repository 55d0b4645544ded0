/*
 * Stores saved YouTube playlists and videos in two SQLite tables, playlists and videos. A video's
 * playlist_id holds the row id of its playlist, not the YouTube id. Every public method gets the
 * database, runs one query or change, then closes the helper; a later call on the same handler
 * simply reopens it. Reads return either YVideo rows or Video items marked saved, which
 * DetailActivity shows in its saved list.
 */
package com.renrenix.origamipapiroflexia.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrenix.origamipapiroflexia.util.Video;

import java.util.ArrayList;

/**
 * The saved playlists and videos. A video saved on its own has playlist_id 0. Callers make a
 * new handler for each call, so each call closes the database when it is done.
 */
public class DbHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "videos_db";

    public DbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // playlists keeps the YouTube id in playlist_id and the name shown in channel, which
        // renamePlaylist overwrites.
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id TEXT, channel TEXT)");
        // In videos, playlist_id is an INTEGER row id from playlists, or 0 for a video saved on
        // its own.
        db.execSQL("CREATE TABLE videos (id INTEGER PRIMARY KEY AUTOINCREMENT, v_id TEXT, v_name TEXT, playlist_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the first row with that YouTube id, or null when there is none.
     */
    public Playlist getPlaylistById(String playlist_id) {
        Playlist pl = null;
        Cursor c = getReadableDatabase().rawQuery("SELECT id, playlist_id, channel FROM playlists WHERE playlist_id = ?", new String[]{playlist_id});
        if (c.moveToFirst()) {
            pl = new Playlist(c.getString(1), c.getString(2));
            pl.id = c.getInt(0);
        }
        c.close();
        close();
        return pl;
    }

    public void addPlaylist(Playlist pl) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", pl.playlist_id);
        values.put("channel", pl.channel);
        getWritableDatabase().insert("playlists", null, values);
        close();
    }

    public void addYVideo(YVideo video) {
        ContentValues values = new ContentValues();
        values.put("v_id", video.v_id);
        values.put("v_name", video.v_name);
        values.put("playlist_id", video.playlist_id);
        getWritableDatabase().insert("videos", null, values);
        close();
    }

    /**
     * Returns every row for one YouTube id; there can be several, since addYVideo does not check
     * for an existing row.
     */
    public ArrayList<YVideo> getVideos(String v_id) {
        ArrayList<YVideo> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, v_id, v_name, playlist_id FROM videos WHERE v_id = ?", new String[]{v_id});
        while (c.moveToNext()) {
            list.add(new YVideo(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3)));
        }
        c.close();
        close();
        return list;
    }

    /** The videos of one playlist by its row id; 0 gives the videos saved on their own. */
    public ArrayList<Video> getPlaylistVids(int playlist_db_id) {
        return queryVids("playlist_id = ?", String.valueOf(playlist_db_id));
    }

    public ArrayList<Video> searchVids(String text) {
        // The text is wrapped in %, so it matches anywhere in the name. Any % or _ inside it also
        // act as LIKE wildcards, and SQLite's LIKE ignores case for ASCII letters by default.
        return queryVids("v_name LIKE ?", "%" + text + "%");
    }

    private ArrayList<Video> queryVids(String where, String arg) {
        ArrayList<Video> list = new ArrayList<>();
        // Only the value is bound as an argument; where is a fixed fragment from the two callers
        // above. ORDER BY id returns rows in insertion order.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, v_id, v_name, playlist_id FROM videos WHERE " + where + " ORDER BY id", new String[]{arg});
        while (c.moveToNext()) {
            Video v = new Video("saved", c.getString(1), c.getString(2));
            v.db_id = c.getInt(0);
            v.db_p_id = c.getInt(3);
            v.saved = true;
            list.add(v);
        }
        c.close();
        close();
        return list;
    }

    /** The saved playlists as list rows, named by their channel. */
    public ArrayList<Video> getPlaylists() {
        ArrayList<Video> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, playlist_id, channel FROM playlists ORDER BY id", null);
        while (c.moveToNext()) {
            // The channel column becomes the row's name and the YouTube id goes to playlist_id,
            // with an empty video id.
            Video v = new Video("playlist", "", c.getString(2));
            v.playlist_id = c.getString(1);
            v.db_id = c.getInt(0);
            v.saved = true;
            list.add(v);
        }
        c.close();
        close();
        return list;
    }

    public void renamePlaylist(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("channel", name);
        getWritableDatabase().update("playlists", values, "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public void renameVideo(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("v_name", name);
        getWritableDatabase().update("videos", values, "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public void deletePlaylist(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // The playlist's videos are deleted first, matched by its row id, and then the playlist
        // row itself.
        db.delete("videos", "playlist_id = ?", new String[]{String.valueOf(id)});
        db.delete("playlists", "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public void deleteVideo(int id) {
        getWritableDatabase().delete("videos", "id = ?", new String[]{String.valueOf(id)});
        close();
    }
}
