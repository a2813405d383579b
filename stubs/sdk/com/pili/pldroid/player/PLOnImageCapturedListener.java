/* Stand-in for the PLDroid player's PLOnImageCapturedListener, written for this project. */
package com.pili.pldroid.player;

public interface PLOnImageCapturedListener {
    void onImageCaptured(byte[] data);
}
