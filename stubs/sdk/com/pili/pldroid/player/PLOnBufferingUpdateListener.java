/* Stand-in for the PLDroid player's PLOnBufferingUpdateListener, written for this project. */
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
