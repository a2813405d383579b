/*
 * Base fragment pager adapter holding the page items, the context used to create fragments and a
 * click listener for subclasses to pass on. Extending FragmentStatePagerAdapter means fragments of
 * far-off pages are removed and only their saved state is kept.
 */
package com.norletix.base;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norletix.impl.OnItemClickListener;

import java.util.ArrayList;

/**
 * {viewPager适配器基类}
 *
 */
public abstract class MediaBasePagerAdapter<T extends MediaBaseEntity> extends FragmentStatePagerAdapter {
    protected ArrayList<T> items;
    protected OnItemClickListener<T> itemClickListener;
    protected Context context;

    public MediaBasePagerAdapter(FragmentManager fm, Context context, ArrayList<T> items) {
        super(fm);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows zero pages.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
