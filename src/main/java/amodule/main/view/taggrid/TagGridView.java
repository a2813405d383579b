/*
 * Loads a tag list from the tag-list API and shows it in a grid where taps select tags in single
 * or multiple mode. init runs initConfig before initViews, so tagList and selectedIds exist when
 * the adapter is built. initData empties the grid, sets params from type, page and pageSize, and
 * calls the base initData. Until a response has been handled, it also fills the grid from a file
 * cache. handleData writes each non-empty response to that cache and binds it. Selection is held
 * both as "select" = "2" in each tag map and in the selectedIds list, which setSelectedIds and
 * getSelectId bring into line.
 */
package amodule.main.view.taggrid;

import acore.override.view.ModuleBasicView;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.widget.rvlistview.RvGridView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.annimon.stream.Stream;
import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TagGridView extends ModuleBasicView {
    static final int LAYOUT_ID = R.layout.view_tag_grid;

    public static final int SELECT_MODE_SINGLE = 1;
    public static final int SELECT_MODE_MULTI = 2;

    static final String CACHE_NAME = "tagCache";
    /**
     * The path is fixed when the class loads, so every TagGridView instance shares one cache file,
     * whatever its type or page.
     */
    static final String CACHE_PATH = FileManager.getSDCacheDir() + CACHE_NAME;

    private RvGridView gridView;
    private TagAdapter adapter;
    private List<Map<String, String>> tagList;
    private List<String> selectedIds;
    private TagAdapter.OnSelectCallback selectCallback;
    private int selectMode = SELECT_MODE_SINGLE;
    private String type;
    private int page;
    private int pageSize;

    /**
     * Set to true by handleData; while it is false, initData falls back to the cache.
     */
    boolean dataLoaded = false;

    public TagGridView(@Nullable Context context) {
        super(context, LAYOUT_ID);
    }

    public TagGridView(@Nullable Context context, @NotNull AttributeSet attrs) {
        super(context, attrs, LAYOUT_ID);
    }

    @Override
    public void init() {
        super.init();
        initConfig();
        initViews();
    }

    private void initViews() {
        gridView = (RvGridView) findViewById(R.id.rvGridView);

        adapter = new TagAdapter(getContext(), tagList);
        // The tap toggles selection before the outside callback runs, so the callback sees the
        // map's new "select" value.
        adapter.setOnSelectCallback((View itemView, int position, Map<String, String> data) -> {
            toggleSelect(data);

            if (selectCallback != null) {
                selectCallback.onSelect(itemView, position, data);
            }
        });

        gridView.setAdapter(adapter);
    }

    private void toggleSelect(Map<String, String> data) {
        // A selected tag ("2") is deselected in either mode. Otherwise single mode clears every
        // tag and selects only this one, multi mode adds this one, and any other mode value leaves
        // it unselected. Example in single mode with A selected: tapping B sets A to "1" and B to
        // "2".
        if ("2".equals(data.get("select"))) {
            data.put("select", "1");
        } else if (SELECT_MODE_SINGLE == selectMode) {
            Stream.of(tagList).forEach((Map<String, String> item) -> {
                item.put("select", "1");
                return;
            });
            data.put("select", "2");
        } else if (SELECT_MODE_MULTI == selectMode) {
            data.put("select", "2");
        }
        if (adapter != null) {
            // The whole grid is redrawn because single mode can change other cells too.
            adapter.notifyDataSetChanged();
        }
    }

    private void initConfig() {
        tagList = new ArrayList<>();
        selectedIds = new ArrayList<>();

        setActionUrl(StringManager.API_TAG_LIST);
        setRequestType(Companion.getREQUEST_POST_TWOENCRYPT());
    }

    @Override
    public void initData() {
        // Tags from an earlier load are dropped before the new request.
        if (tagList != null && !tagList.isEmpty() && gridView != null && adapter != null) {
            tagList.clear();
            adapter.notifyDataSetChanged();
        }

        // Params are rebuilt on every call, so setType, setPage and setPageSize take effect only
        // at the next initData.
        setParams(getReqParams());

        super.initData();

        if (!dataLoaded) {
            // Cached text is trimmed and shown only while handleData has not yet run.
            String cache = FileManager.readFile(CACHE_PATH);
            if (!TextUtils.isEmpty(cache)) {
                bindTags(cache.trim());
            }
        }
    }

    private String getReqParams() {
        // Builds "type=x&page=n&pageSize=m&" with a trailing '&'. The result is empty when nothing
        // is set.
        StringBuilder stringBuilder = new StringBuilder();
        // Example: type "a", page 2 and pageSize 0 give "type=a&page=2&". A page or pageSize of
        // zero or below is left out.
        if (!TextUtils.isEmpty(type)) {
            stringBuilder.append("type=")
                    .append(type).append("&");
        }
        if (page > 0) {
            stringBuilder.append("page=")
                    .append(page).append("&");
        }
        if (pageSize > 0) {
            stringBuilder.append("pageSize=")
                    .append(pageSize).append("&");
        }
        return stringBuilder.toString();
    }

    @Override
    public void handleData(String data) {
        dataLoaded = true;

        // The raw response is saved before binding, so a later initData that runs before any
        // response can show it.
        saveCache(data);

        bindTags(data);
    }

    private void saveCache(String data) {
        // Empty responses are not written, so the last non-empty list stays cached.
        if (!TextUtils.isEmpty(data)) {
            FileManager.saveFileToCompletePath(CACHE_PATH, data, false);
        }
    }

    private void bindTags(String data) {
        Map<String, String> mapAll = StringManager.getFirstMap(data);
        // Tags come from the "list" entry of the response's first map. Each one is reset to
        // unselected, so flags from earlier data never carry over.
        List<Map<String, String>> listMapByJson = StringManager.getListMapByJson(mapAll.get("list"));
        Stream.of(listMapByJson).forEach((Map<String, String> item) -> {
            item.put("select", "1");
            return;
        });

        if (!tagList.isEmpty()) {
            tagList.clear();
        }
        tagList.addAll(listMapByJson);
        // Reapplying selectedIds marks ids chosen before this load and drops ids the new list
        // lacks.
        setSelectedIds(selectedIds);
        adapter.notifyItemRangeChanged(0, tagList.size());
    }

    @NonNull
    public List<String> getSelectId() {
        // Brings selectedIds in line with the shown tags: a deselected tag's id goes, ids of tags
        // not shown stay. Returns that same field list, not a copy.
        for (Map<String, String> map : tagList) {
            if ("2".equals(map.get("select")) && !TextUtils.isEmpty(map.get("id"))) {
                String id = map.get("id");
                if (!selectedIds.contains(id)) {
                    selectedIds.add(map.get("id"));
                }
            } else selectedIds.remove(map.get("id"));
        }
        return selectedIds;
    }

    /**
     * @param idsStr comma-separated tag ids: tagid,tagid,...
     */
    public void setTags(String idsStr) {
        if (!TextUtils.isEmpty(idsStr)) {
            String[] ids = idsStr.split(",");
            // Example: "3,7" gives [3, 7]; an empty or null string leaves the current selection as
            // it is. The ids are copied into a new ArrayList because the fixed-size list from
            // Arrays.asList cannot have items removed, as setSelectedIds may do.
            setSelectedIds(new ArrayList<>(Arrays.asList(ids)));
        }
    }

    public void setSelectedIds(@NonNull List<String> selectedIds) {
        // The given list becomes the field itself and is edited in place, so the caller's list
        // changes too.
        this.selectedIds = selectedIds;

        // With no tags loaded yet, ids are stored unchecked; bindTags applies them once the list
        // arrives.
        if (!tagList.isEmpty() && !(this.selectedIds.isEmpty())) {
            // Tags that are already selected are not cleared here, so this only adds selections.
            for (int j = 0; j < this.selectedIds.size(); j++) {
                String id = this.selectedIds.get(j);
                boolean idHasRecord = false;

                for (Map<String, String> item : tagList) {
                    if (TextUtils.equals(id, item.get("id"))) {
                        idHasRecord = true;
                        item.put("select", "2");
                    }
                }

                if (!idHasRecord) {
                    this.selectedIds.remove(id);
                    // j-- offsets the removal. With ids [a, x, b] and tags a and b, x is removed
                    // at j = 1, and b, now at index 1, is checked next.
                    j--;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        // Changing the mode leaves current selections as they are; it only affects later taps.
        this.selectMode = selectMode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOnSelectCallback(TagAdapter.OnSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }
}
