/*
 * Placeholder fragment whose view is a bare View with no content; of() builds a new instance on
 * each call, so instances are never shared.
 */
package acore.override.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一片空白的Fragment
 */
public class EmptyFragment extends Fragment {
    public static Fragment of() {
        return new EmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(getContext());
    }
}
