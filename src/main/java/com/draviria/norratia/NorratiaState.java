/*
 * Recording states that NorratiaSession tracks beside the SDK's flags, each with a readable
 * description.
 */
package com.draviria.norratia;

public enum NorratiaState {

    IDLE("Default state"),
    RECORDING("Recording in progress"),
    PAUSED_BY_USER("User paused the video through pause button"),
    PAUSED_BY_GAME("Video paused as user exits or pauses the gameplay"),
    STOPPED("Recording stopped by the user");

    private String description;

    private NorratiaState(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
