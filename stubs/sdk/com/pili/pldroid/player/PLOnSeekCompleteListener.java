/* Stand-in for the PLDroid player's PLOnSeekCompleteListener, written for this project. */
package com.pili.pldroid.player;

public interface PLOnSeekCompleteListener {
    void onSeekComplete();
}
