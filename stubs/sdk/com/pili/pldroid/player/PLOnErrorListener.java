/* Stand-in for the PLDroid player's PLOnErrorListener, written for this project. */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
