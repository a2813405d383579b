/*
 * Pages through a list of AlbumFiles in a ViewPager and lets the user tick each one into a shared
 * selection capped at a limit. Before the fragment reaches onActivityCreated, the host must call
 * buildParams and setFragmentManager, because setup reads selectedFiles and passes the manager to
 * the adapter. onViewCreated binds the views, then onActivityCreated reads the limit, shows the
 * count and builds the pager. A page change moves currentIndex and refreshes the checkbox and
 * counter. A checkbox click updates the current file and the selection, then notifies the
 * listener.
 */
package com.norletix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.norletix.R;
import com.norletix.adapter.PreviewPagerAdapter;
import com.norletix.base.MediaBasePagerAdapter;
import com.norletix.entity.AlbumFile;
import com.norletix.impl.OnItemClickListener;

import java.util.ArrayList;

public class PreviewFileFragment extends Fragment {

    private ArrayList<AlbumFile> selectedFiles;
    /**
     * Starts empty and is filled by copying in buildParams, whereas selectedFiles holds the
     * caller's own list, so additions and removals here change that list.
     */
    private ArrayList<AlbumFile> files = new ArrayList<>();

    /**
     * Index into files of the page on screen; both the checkbox handler and the page listener read
     * it.
     */
    private int currentIndex;

    private OnItemClickListener<AlbumFile> itemClickListener;

    private ViewPager viewPager;

    private TextView selectInfo;

    private TextView numberInfo;

    private CheckBox checkBox;

    private int limitCount;

    private FragmentManager fragmentManager;

    @Nullable @Override public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.i("SLL", "onCreateView: ");
        return inflater.inflate(R.layout.fragment_layout_previewfile, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.i("SLL", "onViewCreated: ");
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        numberInfo = (TextView) view.findViewById(R.id.number_info);
        selectInfo = (TextView) view.findViewById(R.id.select_info);
        checkBox = (CheckBox) view.findViewById(R.id.checked_btn);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("SLL", "onActivityCreated: ");
        Bundle arg = getArguments();
        // files is never null here, so a missing KEY_LIMIT_COUNT makes the limit equal to the
        // number of files. It must be read before updateSelectInfo, which prints it.
        limitCount = arg.getInt("KEY_LIMIT_COUNT", files == null ? 0 : files.size());
        updateSelectInfo(selectedFiles.size());
        setupPager();
    }

    private void setupPager() {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                boolean isChecked = PreviewFileFragment.this.checkBox.isChecked();
                // The checkbox has already toggled when this runs, so isChecked is its new state,
                // and that state is copied onto the file on screen.
                AlbumFile albumFile = files.get(currentIndex);
                albumFile.setChecked(isChecked);
                if (isChecked) {
                    // Checking is refused once the selection already holds limitCount files: with
                    // a limit of 9 and 9 selected, a tenth tick shows the toast and undoes the
                    // tick on both the checkbox and the file.
                    if (selectedFiles.size() >= limitCount) {
                        int stringRes;
                        // Picks the message wording by media type as the case comments label it: 1
                        // image, 2 video, anything else a generic album message. limitCount serves
                        // as both the plural count and the format argument.
                        switch (albumFile.getMediaType()) {
                            case 1: // image
                                stringRes = R.plurals.album_check_image_limit;
                                break;
                            case 2: // video
                                stringRes = R.plurals.album_check_video_limit;
                                break;
                            default:
                                stringRes = R.plurals.album_check_album_limit;
                                break;
                        }

                        Toast.makeText(getActivity(),
                            getResources().getQuantityString(stringRes, limitCount, limitCount),
                            Toast.LENGTH_LONG).show();

                        PreviewFileFragment.this.checkBox.setChecked(false);
                        albumFile.setChecked(false);
                    } else {
                        selectedFiles.add(albumFile);
                    }
                } else {
                    // Removal matches by AlbumFile.equals; unchecking a file that is not in the
                    // list leaves the list unchanged.
                    selectedFiles.remove(albumFile);
                }

                updateSelectInfo(selectedFiles.size());

                // Called on every click, including a refused tick, in which case the file passed
                // is now unchecked.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(currentIndex, albumFile);
                }
            }
        });

        // With more than two files, two pages on each side of the current one are kept alive;
        // otherwise the pager's default applies.
        if (files != null && files.size() > 2) {
            viewPager.setOffscreenPageLimit(2);
        }

        MediaBasePagerAdapter<AlbumFile> adapter = new PreviewPagerAdapter(fragmentManager, getActivity(), files);
        adapter.setOnItemClickListener(new OnItemClickListener<AlbumFile>() {
            @Override public void onItemClick(int position, AlbumFile entity) {

            }
        });
        viewPager.setAdapter(adapter);
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                currentIndex = position;

                // Throws if files is empty or the index is past its end.
                AlbumFile albumFile = files.get(currentIndex);

                checkBox.setChecked(albumFile.isChecked());
                checkBox.setEnabled(albumFile.isEnable());
                // The counter is 1-based: on the third of ten files it shows "3 / 10".
                numberInfo.setText((currentIndex + 1) + " / " + files.size());
            }
        };
        viewPager.addOnPageChangeListener(listener);
        viewPager.setCurrentItem(currentIndex);
        // setCurrentItem reports no selection when the index is already the pager's current item,
        // such as 0 on first setup, so the listener is called directly to fill the checkbox and
        // counter. When the pager does report it, running twice only sets the same values again.
        listener.onPageSelected(currentIndex);
    }

    private void updateSelectInfo(int count) {
        String info = getString(R.string.text_finish);
        // Example: 3 selected with a limit of 9 shows the finish text followed by "(3 / 9)".
        info = info + "(" + count + " / " + limitCount + ")";
        selectInfo.setText(info);
    }

    public void buildParams(ArrayList<AlbumFile> files,
        ArrayList<AlbumFile> selectedFiles,
        int index) {
        // Appends rather than replaces, so calling this twice joins both lists.
        this.files.addAll(files);
        this.selectedFiles = selectedFiles;
        this.currentIndex = index;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        Log.i("SLL", "onDestroyView: ");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Log.i("SLL", "onDestroy: " + this);
    }

    public void setOnItemClickListener(OnItemClickListener<AlbumFile> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
