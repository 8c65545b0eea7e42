/*
 * One switch entry with two flag strings, gameSceneYouTube and mvStatus, readable through getters
 * only.
 */
package com.jalnoren.bean;

public class SwitchBean {
    private String gameSceneYouTube;
    private String mvStatus;

    public String getGameSceneYouTube() {
        return gameSceneYouTube;
    }

    public String getMvStatus() {
        return mvStatus;
    }
}
