/* Stand-in for the PLDroid player's PLOnCompletionListener, written for this project. */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
