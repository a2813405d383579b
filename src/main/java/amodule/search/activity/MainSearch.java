/*
 * Registers this screen in the main container's tab map under the key "MainSearch", but only when
 * both the container and its map exist, and then shows the search layout.
 */
package amodule.search.activity;

import acore.override.activity.MainBaseActivity;

import amodule.main.Main;

import android.os.Bundle;

import com.dratalin.lbsvideo.R;

import org.jetbrains.annotations.Nullable;

public class MainSearch extends MainBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Main.Companion.getAllMain() != null && Main.Companion.getAllMain().getAllTab() != null) {
            // 放入tab的集合中
            Main.Companion.getAllMain().getAllTab().put("MainSearch", this);
        }
        setContentView(R.layout.a_search);
    }
}
