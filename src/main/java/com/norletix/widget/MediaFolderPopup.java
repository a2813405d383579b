/*
 * Shows a list of album folders in a popup that is full width and 40 percent of the screen height.
 * The adapter's click callback and the item decoration share the folders list and selectedIndex.
 * Tapping a different folder moves the checked mark, tells the item listener, then dismisses. Each
 * show method calls the show listener after the window appears. Dismissing releases the list,
 * adapter, views and context, so the expected order is construct, set listeners, show once.
 */
package com.norletix.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norletix.R;
import com.norletix.adapter.FolderAdapter;
import com.norletix.entity.AlbumFolder;
import com.norletix.impl.OnItemClickListener;

import java.util.ArrayList;

/**
 * a popup window for select folder
 */

public class MediaFolderPopup extends PopupWindow {

    /**
     * Set through setOnItemClickListener and cleared by dismiss.
     */
    private OnItemClickListener<AlbumFolder> itemClickListener;

    /**
     * Unlike the other fields, this one is not cleared by dismiss.
     */
    private OnWindowShowListener windowShowListener;

    private FolderAdapter folderAdapter;
    private RecyclerView recyclerView;

    private ArrayList<AlbumFolder> folders;
    /**
     * Position in folders of the folder marked checked. It must be a valid index before the first
     * tap, because selectFolder unchecks folders.get(selectedIndex).
     */
    private int selectedIndex = 0;

    /**
     * Kept only for getDimenPixelSize, and set to null on dismiss.
     */
    private Context context;

    public MediaFolderPopup(Context context, ArrayList<AlbumFolder> folders, int selectedIndex) {
        super(context);
        this.context = context;
        initView(context, folders, selectedIndex);
    }

    /**
     * 初始化视图
     *
     * @param context       Context
     * @param folders       目录列表
     * @param selectedIndex 选中的index
     */
    private void initView(Context context, ArrayList<AlbumFolder> folders, int selectedIndex) {
        // Inflated without a parent, so its root layout params are ignored; the params given to
        // addView below take their place.
        View rootContent = LayoutInflater.from(context).inflate(R.layout.layout_folder_popup, null);

        // The wrapper fills the popup, so a tap on the empty area below the list content dismisses
        // the window.
        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: the list content is full width and only as
        // tall as it needs to be.
        rootView.addView(rootContent, new RelativeLayout.LayoutParams(-1, -2));

        setContentView(rootView);
        // For example, a 1920 px tall screen gives a 768 px popup; the integer division rounds
        // down.
        setHeight(context.getResources().getDisplayMetrics().heightPixels * 40 / 100);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.selectedIndex = selectedIndex;
        this.folders = folders;

        this.folderAdapter = new FolderAdapter();
        this.recyclerView = (RecyclerView) rootContent.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(folderAdapter);
        folderAdapter.setData(this.folders);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // A single folder gets dp_19 above and below. With more folders, the first gets
                // dp_19 on top, the last dp_19 at the bottom, and every inner edge dp_5. An empty
                // list leaves the offsets untouched.
                if (MediaFolderPopup.this.folders.size() == 1) {
                    outRect.set(0, getDimenPixelSize(R.dimen.dp_19), 0, getDimenPixelSize(R.dimen.dp_19));
                } else if (MediaFolderPopup.this.folders.size() > 1) {
                    int currPos = parent.getChildAdapterPosition(view);
                    if (currPos == 0) {
                        // 第一个
                        outRect.set(0, getDimenPixelSize(R.dimen.dp_19), 0, getDimenPixelSize(R.dimen.dp_5));
                    } else if (currPos == MediaFolderPopup.this.folders.size() - 1) {
                        // 最后一个
                        outRect.set(0, getDimenPixelSize(R.dimen.dp_5), 0, getDimenPixelSize(R.dimen.dp_19));
                    } else {
                        outRect.set(0, getDimenPixelSize(R.dimen.dp_5), 0, getDimenPixelSize(R.dimen.dp_5));
                    }
                }
            }
        });

        this.folderAdapter.setOnItemClickListener(new OnItemClickListener<AlbumFolder>() {
            @Override
            public void onItemClick(int position, AlbumFolder enti) {
                selectFolder(position, enti);
            }

            /**
             * 选中的item 设置状态选中状态
             *
             * @param position 索引
             * @param folder   对象
             */
            public void selectFolder(int position, AlbumFolder folder) {
                // Tapping the folder that is already selected does nothing, and the popup stays
                // open.
                if (MediaFolderPopup.this.selectedIndex != position) {
                    // The old row is unchecked and refreshed before selectedIndex moves, so both
                    // rows redraw with the right state.
                    MediaFolderPopup.this.folders.get(MediaFolderPopup.this.selectedIndex).setChecked(false);
                    folderAdapter.notifyItemChanged(MediaFolderPopup.this.selectedIndex);
                    // 选中的index
                    MediaFolderPopup.this.selectedIndex = position;
                    // 设置选中的文件夹
                    MediaFolderPopup.this.folders.get(MediaFolderPopup.this.selectedIndex).setChecked(true);
                    folderAdapter.notifyItemChanged(MediaFolderPopup.this.selectedIndex);

                    if (itemClickListener != null)
                        itemClickListener.onItemClick(position, folder);
                    // The listener is called before dismiss, because dismiss sets
                    // itemClickListener to null.
                    dismiss();
                }
            }
        });
    }

    /**
     * 系设置item 的点击事件
     *
     * @param itemClickListener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener<AlbumFolder> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * All four show overloads call the superclass first, so the listener runs only once the window
     * has been asked to show.
     */
    @Override
    public void showAsDropDown(View view) {
        super.showAsDropDown(view);
        if (windowShowListener != null) {
            windowShowListener.onWindowShow();
        }
    }

    @Override
    public void showAsDropDown(View view, int xOff, int yOff) {
        super.showAsDropDown(view, xOff, yOff);
        if (windowShowListener != null) {
            windowShowListener.onWindowShow();
        }
    }

    @Override
    public void showAsDropDown(View view, int xOff, int yOff, int gravity) {
        super.showAsDropDown(view, xOff, yOff, gravity);
        if (windowShowListener != null) {
            windowShowListener.onWindowShow();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (windowShowListener != null) {
            windowShowListener.onWindowShow();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 将对象置空，让gc回收
        this.itemClickListener = null;
        this.folderAdapter = null;
        this.folders = null;
        this.recyclerView = null;
        this.context = null;
    }

    public void addOnWindowShowListener(OnWindowShowListener windowShowListener) {
        this.windowShowListener = windowShowListener;
    }

    public interface OnWindowShowListener {
        void onWindowShow();
    }


    /**
     * Reads through the stored context, so it works only before dismiss.
     */
    private int getDimenPixelSize(@DimenRes int fDimenRes) {
        return context.getResources().getDimensionPixelSize(fDimenRes);
    }

}
