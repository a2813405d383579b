/*
 * Builds one FileItemFragment per page to preview album files, handing each fragment its file and
 * index through an argument bundle.
 */
package com.norletix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.norletix.base.MediaBasePagerAdapter;
import com.norletix.entity.AlbumFile;
import com.norletix.fragment.FileItemFragment;

import java.util.ArrayList;

public class PreviewPagerAdapter extends MediaBasePagerAdapter<AlbumFile> {

    public PreviewPagerAdapter(FragmentManager fm, Context context, ArrayList<AlbumFile> items) {
        super(fm, context, items);
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is created by class name through its no-argument constructor, and its data
        // goes in as arguments set before it is returned.
        FileItemFragment itemFragment = (FileItemFragment) Fragment
                .instantiate(context, FileItemFragment.class.getName());
        Bundle bundle = new Bundle();
        // putParcelable stores the file itself under this key, alongside its page index.
        bundle.putParcelable("key_data", items.get(position));
        bundle.putInt("key_position", position);
        itemFragment.setArguments(bundle);
        // The listener is set on this fragment instance only; it is not part of the argument
        // bundle.
        itemFragment.setOnItemClickListener(itemClickListener);
        return itemFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
