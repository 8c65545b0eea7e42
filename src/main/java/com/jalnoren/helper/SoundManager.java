/*
 * Plays long sounds such as background music. Each sound gets its own player, stored in a static
 * map under an integer id. init must run first: it creates the map and stores the Activity used to
 * open asset files. playSound picks a data source by the path's kind from AudioSourceUtils,
 * prepares the player synchronously, starts it and returns its id, and the pause, resume, stop and
 * volume methods later look players up by that id. onPause and onResume follow the activity
 * lifecycle and skip players the user paused. loadDuration uses a separate shared MediaPlayer only
 * to measure length.
 */
package com.jalnoren.helper;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;

/**
 * 声音管理器
 * <p/>
 * 长声音（背景音乐）使用MediaPlayer播放，每个播放器以id保存在players中
 */

public class SoundManager {

    /**
     * Set by init and used only to reach the app's assets for asset paths.
     */
    private static Activity activity;
    /**
     * Null until init runs. Entries are removed by stopSound, stopAll and releaseAll.
     */
    public static HashMap<Integer, SoundPlayer> players;
    /**
     * Next player id. It only grows, so an id freed by stopSound is never handed out again.
     */
    private static int nextPlayerId;

    /**
     * Private, so the only instance comes from ManagerHolder.
     */
    private SoundManager() {
    }

    /**
     * The holder class is initialized on first access, so the instance is created lazily on the
     * first getInstance call.
     */
    private static class ManagerHolder {
        private final static SoundManager instance = new SoundManager();
    }

    public static synchronized SoundManager getInstance() {
        return ManagerHolder.instance;
    }

    private static class PlayerHolder {
        /**
         * One MediaPlayer shared by loadDuration and getPlayer. It is kept apart from the players
         * map and is never started here.
         */
        private static MediaPlayer player = new MediaPlayer();
    }

    public static synchronized MediaPlayer getPlayer() {
        return PlayerHolder.player;
    }


    /**
     * 主要是初始化一些数据
     *
     */
    public void init(Activity activity) {
        // Creates a new, empty map on each call.
        players = new HashMap<Integer, SoundPlayer>();
        SoundManager.activity = activity;
    }

    /**
     * resume一下数据
     */
    public void onResume() {
        // Only players not paused by the user are restarted. A sound paused through pauseSound or
        // pauseAll stays paused when the activity comes back.
        if (players != null && players.size() > 0) {
            Iterator<Entry<Integer, SoundPlayer>> it = players.entrySet().iterator();
            System.out.println("--bb-- onResume playerHashMap.size:" + players.size());
            while (it.hasNext()) {
                SoundPlayer player = it.next().getValue();
                if (player != null) {
                    if (!player.isPausedByUser()) {
                        player.start();
                    }
                }
            }
        }
    }

    /**
     * pause一下数据
     */
    public void onPause() {
        if (players != null && players.size() > 0) {
            for (Entry<Integer, SoundPlayer> entry : players.entrySet()) {
                SoundPlayer player = entry.getValue();
                if (player != null) {
                    // Pauses without setting the user flag, so onResume will start these players
                    // again.
                    if (!player.isPausedByUser()) {
                        player.pause();
                    }
                }
            }
        }
    }

    /**
     * 释放所有
     */
    public void releaseAll() {
        if (players != null && players.size() > 0) {
            Iterator<Entry<Integer, SoundPlayer>> it = players.entrySet().iterator();
            int key = 0;
            SoundPlayer player = null;
            while (it.hasNext()) {
                Entry<Integer, SoundPlayer> entry = it.next();
                key = entry.getKey();
                player = entry.getValue();
                if (player != null) {
                    player.stop();
                    player.release();
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // looping over the map.
                    it.remove();
                }
            }
            // Also drops any entries with null values that the loop skipped.
            players.clear();
        }
    }

    /**
     * 播放sound，根据path的类型调用不同的setDataSource方法
     *
     * @param path 声音路径
     */
    public int playSound(String path, boolean isLooping) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        SoundPlayer player = null;
        int key = 0;
        try {
            if (players != null) {
                // Ids go 0, 1, 2 and so on. After stopSound(0), the next call still gives 2.
                key = nextPlayerId++;
            }//否则就是初始值0
            player = new SoundPlayer();
            player.setPlayerId(key);//更新播放器id
            player.setSourcePath(path);
            player.setOnPreparedListener(new PreparedListener());
            player.setOnCompletionListener(new CompletionListener(key));
            // Registered before the data source is set; the catch below takes it out again if
            // setup fails.
            players.put(key, player);

            AssetFileDescriptor assetFileDescriptor = null;

            // File and data paths both go straight to setDataSource(path). getSourceType returns
            // only the three listed kinds.
            switch (AudioSourceUtils.getSourceType(path)) {
                case AudioSourceUtils.fileType:
                    player.setDataSource(path);
                    break;
                case AudioSourceUtils.dataType:
                    player.setDataSource(path);
                    break;
                case AudioSourceUtils.assetType:
                    // Same form as loadDuration: "assets/a.mp3" is opened as "a.mp3".
                    assetFileDescriptor = activity.getAssets().openFd(StringUtils.replace(path, "assets/", ""));
                    player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    // The descriptor is closed once the data source has been set from it.
                    assetFileDescriptor.close();
                    break;
            }

            // prepare is synchronous, so this call blocks until the source is ready to play.
            player.prepare();
            player.setLooping(isLooping);
            player.start();
        } catch (Exception e) {
            System.out.println("===================");
            System.out.println("长声音播放异常！");
            System.out.println("===================");
            e.printStackTrace();
            // The failed player is released only if it was registered, and its map entry goes with
            // it.
            if (players != null && players.remove(key) != null) {
                player.release();
            }
        }
        // On a failed setup the returned id matches no map entry, so later calls with that id do
        // nothing.
        return player.getPlayerId();
    }


    /**
     * 获取音乐时常
     *
     */
    public float loadDuration(String path) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        AssetFileDescriptor assetFileDescriptor = null;

        // reset returns the shared player to idle so that it accepts a new data source on each
        // call.
        PlayerHolder.player.reset();

        switch (AudioSourceUtils.getSourceType(path)) {
            case AudioSourceUtils.fileType:
                PlayerHolder.player.setDataSource(path);
                break;
            case AudioSourceUtils.dataType:
                PlayerHolder.player.setDataSource(path);
                break;
            case AudioSourceUtils.assetType:
                // Every "assets/" in the path is removed, not just a leading one:
                // "assets/sfx/a.mp3" becomes "sfx/a.mp3".
                String relativePath = StringUtils.replace(path, "assets/", "");
                assetFileDescriptor = activity.getAssets().openFd(relativePath);
                PlayerHolder.player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                break;
        }

        PlayerHolder.player.prepare();
        // getDuration gives milliseconds, widened to float.
        return PlayerHolder.player.getDuration();
    }

    /**
     * resume
     */
    public void resumeSound(int playerId) {
        if (players != null && players.size() > 0) {
            Integer key = playerId;
            SoundPlayer player = players.get(key);
            if (player != null) {
                player.start();
                // Clearing the flag hands the player back to onPause/onResume control.
                player.setPausedByUser(false);
            }
        }
    }

    /**
     * pause
     */
    public void pauseSound(int playerId) {
        if (players != null && players.size() > 0) {
            Integer key = playerId;
            SoundPlayer player = players.get(key);
            if (player != null) {
                player.pause();
                // The flag keeps onResume from restarting this player.
                player.setPausedByUser(true);
            }
        }
    }

    /**
     * stop
     *
     */
    public void stopSound(int playerId) {
        if (players != null && players.size() > 0) {
            Integer key = playerId;
            SoundPlayer player = players.get(key);
            if (player != null) {
                player.stop();
                player.release();
                // The id is gone for good, because nextPlayerId never reuses it.
                players.remove(key);
                System.out.println("--bb-- stopSound key:" + playerId + ", hashmap.size:" + players.size());
            }
        }
    }

    /**
     * resume
     *
     */
    public void resumeAll() {
        if (players != null && players.size() > 0) {
            for (Entry<Integer, SoundPlayer> entry : players.entrySet()) {
                int key = entry.getKey();
                // This lookup gives the same player as entry.getValue().
                SoundPlayer player = players.get(key);
                if (player != null) {
                    player.start();
                    // Each player's user-pause flag is cleared, as in resumeSound.
                    player.setPausedByUser(false);
                }
            }
        }
    }

    /**
     * pause
     *
     */
    public void pauseAll() {
        if (players != null && players.size() > 0) {
            for (Entry<Integer, SoundPlayer> entry : players.entrySet()) {
                int key = entry.getKey();
                SoundPlayer player = players.get(key);
                if (player != null) {
                    player.pause();
                    // Each player is marked as user-paused, so onResume will not restart any of
                    // them.
                    player.setPausedByUser(true);
                }
            }
        }
    }

    /**
     * stop
     */
    public void stopAll() {
        if (players != null && players.size() > 0) {
            Iterator<Entry<Integer, SoundPlayer>> it = players.entrySet().iterator();
            while (it.hasNext()) {
                int key = it.next().getKey();
                SoundPlayer player = players.get(key);
                if (player != null) {
                    player.stop();
                    player.release();
                    // Removing through the iterator keeps the loop valid.
                    it.remove();
                }
            }
            players.clear();
        }
    }

    /**
     * 设置背景音乐的音量
     *
     */
    public void setVolume(int playerId, float volume) {
        if (players != null && players.size() > 0) {
            Integer key = playerId;
            SoundPlayer player = players.get(key);
            if (player != null) {
                // The same level is used for both channels. MediaPlayer volumes run from 0.0 to
                // 1.0.
                player.setVolume(volume, volume);
            }
        }
    }

    /**
     * 播放器是否正在播放
     *
     * @return 在先播放则true，否则false
     */
    public boolean isPlaying(Integer playerId) {
        // Returns false for an unknown id or when no players exist.
        if (players != null && players.size() > 0) {
            SoundPlayer player = players.get(playerId);
            if (player != null) {
                return player.isPlaying();
            }
        }
        return false;
    }

    /**
     * 得到播放器信息，目前始终返回空字符串
     */
    public String getInfo(String playerId, int duration) {
        // Both parameters are unused.
        return "";
    }


}
