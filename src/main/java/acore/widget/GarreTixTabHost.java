package acore.widget;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab contents of the main screen: each tab is an activity started by the LocalActivityManager
 * when the tab is first shown; the current tab's window fills this view.
 */
public class GarreTixTabHost extends FrameLayout {
    private LocalActivityManager activityManager;
    private final List<String> tags = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    private int currentTab = -1;

    public GarreTixTabHost(Context context) {
        super(context);
    }

    public GarreTixTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(LocalActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    /** Adds a tab; the first one added is shown at once. */
    public void addContent(String tag, Intent intent) {
        tags.add(tag);
        intents.add(intent);
        if (currentTab < 0) setCurrentTab(0);
    }

    /** Shows a screen that has no slot of its own, adding it on its first call. */
    public void showContent(String tag, Intent intent) {
        if (!tags.contains(tag)) addContent(tag, intent);
        setCurrentTab(tags.indexOf(tag));
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int index) {
        if (index < 0 || index >= tags.size() || index == currentTab) return;
        currentTab = index;
        Window window = activityManager.startActivity(tags.get(index), intents.get(index));
        View content = window == null ? null : window.getDecorView();
        removeAllViews();
        if (content != null) {
            if (content.getParent() instanceof ViewGroup)
                ((ViewGroup) content.getParent()).removeView(content);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
