/*
 * Shared base for media controller views: a RelativeLayout that implements the player's
 * IMediaController and carries a canPlay flag that subclasses consult before playing.
 */
package third.Video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pili.pldroid.player.IMediaController;

public abstract class BaseMediaControllerView extends RelativeLayout

        implements IMediaController {

    /**
     * Starts true; MediaControllerView's togglePlayPause returns early while it is false.
     */
    protected boolean canPlay = true;

    public BaseMediaControllerView(Context context) {
        super(context);
    }

    public BaseMediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMediaControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isCanPlay() {
        return canPlay;
    }
}
