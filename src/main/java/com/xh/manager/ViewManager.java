/*
 * Collects dialog views in call order, and DialogManager.createDialog stacks them top to bottom;
 * setView returns this so calls can be chained.
 */
package com.xh.manager;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of a dialog, top to bottom.
 */
public class ViewManager {
    final DialogManager dialogManager;
    final List<View> views = new ArrayList<>();

    public ViewManager(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    public ViewManager setView(View view) {
        views.add(view);
        return this;
    }
}
