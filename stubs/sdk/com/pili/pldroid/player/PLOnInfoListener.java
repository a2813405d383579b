/* Stand-in for the PLDroid player's PLOnInfoListener, written for this project. */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
