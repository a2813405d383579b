/* Stand-in for the PLDroid player's PLOnPreparedListener, written for this project. */
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
