/*
 * Builds a module view from a type name: only "UserComponents_1" yields a SelfHeaderView filled
 * with data, and any other type returns null.
 */
package acore.override.helper;

import acore.override.view.ModuleBasicView;

import amodule.user.view.SelfHeaderView;

import android.content.Context;

import java.util.Map;

public class ModuleVIewContorl {
    public static ModuleBasicView getModuleView(Context context, String modelType, Map<String, String> data) {
        SelfHeaderView view = null;
        // A null modelType throws NullPointerException here, because equals is called on it.
        if (modelType.equals("UserComponents_1")) {
            view = new SelfHeaderView(context, modelType);
            view.setData(data);
        }
        return view;
    }
}
