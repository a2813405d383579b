/*
 * Opens MediaSelectorActivity with options gathered by a Builder and routes its callbacks back to
 * the caller. Builder.start gets a single shared MediaHelper, built from that builder's Config
 * only if none exists yet. Its constructor puts a lifecycle delegate and a click listener into
 * static fields of MediaSelectorActivity. startSelector then publishes a filter for each limit
 * that was set and starts the activity with the options as intent extras. When the activity
 * reports onDestroy, release clears the helper and the filter fields, so the next start builds a
 * fresh helper from its own Config.
 */
package com.norletix.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norletix.activity.MediaSelectorActivity;
import com.norletix.entity.AlbumFile;
import com.norletix.impl.Filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class MediaHelper {

    public static final int MODE_SINGLE = 101;
    public static final int MODE_MULTIPLE = 102;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * AlbumFile is a type parameter of this interface, not the imported entity class; MediaHelper
     * binds it to that class where it uses the interface.
     */
    public interface MediaLifeCycleDelegate<AlbumFile> {

        void onCreate();

        void onResume();

        void onPause();

        void onBackPressed(ArrayList<AlbumFile> selectedFiles);

        void onStop();

        void onDestroy(ArrayList<AlbumFile> selectedFiles);
    }

    private static volatile MediaHelper instance;

    private MediaLifeCycleDelegate<AlbumFile> delegate = null;
    private OnItemClickListener<AlbumFile> itemClickListener = null;
    private Filter<Long> sizeFilter = null;
    private Filter<String> mimeFilter = null;
    private Filter<Long> durationFilter = null;

    private Config config;

    private MediaHelper(Config config) {
        this.config = config;
        // Forwards back-press to the caller's delegate and ends the helper on destroy; the other
        // callbacks do nothing.
        delegate = new MediaLifeCycleDelegate<AlbumFile>() {
            @Override public void onCreate() {
            }

            @Override public void onResume() {
            }

            @Override public void onPause() {
            }

            @Override public void onBackPressed(ArrayList<AlbumFile> selectedFiles) {
                // Copying into a new list means that adding or removing entries on the caller's
                // side does not touch the list passed in; the elements themselves are shared.
                ArrayList<com.norletix.entity.AlbumFile> mediaBaseEntities = new ArrayList<>();
                mediaBaseEntities.addAll(selectedFiles);
                if (MediaHelper.this.config.delegate != null) {
                    MediaHelper.this.config.delegate.onBackPressed(mediaBaseEntities);
                }
            }

            @Override public void onStop() {
            }

            @Override public void onDestroy(ArrayList<AlbumFile> selectedFiles) {
                // Resets the singleton, so the next Builder.start builds a new helper instead of
                // reusing this Config.
                instance.release();
            }
        };

        itemClickListener = new OnItemClickListener<AlbumFile>() {
            @Override public void onItemClick(AlbumFile albumFile) {
                if (MediaHelper.this.config.itemClickListener != null) {
                    MediaHelper.this.config.itemClickListener.onItemClick(albumFile);
                }
            }
        };

        // The activity reads its callbacks from these static fields; each new helper overwrites
        // them.
        MediaSelectorActivity.lifeCycleDelegate = delegate;
        MediaSelectorActivity.itemClickListener = itemClickListener;
    }

    /**
     * Only the first call after a release uses its config; while an instance exists the argument
     * is ignored and the existing helper is returned. Locking on the class keeps two threads from
     * both building one.
     */
    private static MediaHelper getInstance(Config config) {
        synchronized (MediaHelper.class) {
            if (instance == null) {
                instance = new MediaHelper(config);
                // The three filters capture the config passed to this call, not the helper's
                // field, so clearing the field leaves them reading the same values.
                instance.sizeFilter = new Filter<Long>() {
                    @Override public boolean filter(Long attributes) {
                        return isOverSize(attributes);
                    }

                    public boolean isOverSize(Long length) {
                        // True when a size limit is set and the length is above it: a limit of
                        // 1000 with a length of 1500 gives true, and 1000 gives false. The
                        // comparison unboxes length, so a null length throws.
                        return config.sizeLimit != null && config.sizeLimit < length;
                    }
                };
                instance.mimeFilter = new Filter<String>() {
                    @Override public boolean filter(String attributes) {
                        return isSameMime(attributes);
                    }

                    public boolean isSameMime(String mimeType) {
                        // Matches only a mime type equal to the configured one; TextUtils.equals
                        // treats two nulls as equal.
                        return TextUtils.equals(config.mimeType, mimeType);
                    }
                };
                instance.durationFilter = new Filter<Long>() {
                    @Override public boolean filter(Long duration) {
                        return isOverDuration(duration);
                    }

                    public boolean isOverDuration(Long duration) {
                        // Same rule as the size check, applied to duration: true only when the
                        // duration exceeds the limit.
                        return config.durationLimit != null && config.durationLimit < duration;
                    }
                };
            }
        }
        return instance;
    }

    private void startSelector() {
        // Without a Config or an Activity to start from, nothing is launched.
        if (config == null || config.activity == null) return;

        // A filter is handed to the activity only when its limit is set; otherwise the field is
        // set to null, so a filter from an earlier launch cannot apply.
        MediaSelectorActivity.sizeFilter = config.sizeLimit != null ? sizeFilter : null;
        MediaSelectorActivity.mimeFilter = config.mimeType != null ? mimeFilter : null;
        MediaSelectorActivity.durationFilter = config.durationLimit != null ? durationFilter : null;

        Intent intent = new Intent(config.activity, MediaSelectorActivity.class);
        intent.putExtra("filter_visibility", config.filterVisibility);
        intent.putExtra("has_camera", config.hasCamera);

        // Only MODE_MULTIPLE (102) and MODE_SINGLE (101) add a select_mode extra, as 1002 and
        // 1001. Any other value, including Config's default of 1002, adds none.
        switch (config.mode) {
            case MODE_MULTIPLE:
                intent.putExtra("select_mode", 1002);
                break;
            case MODE_SINGLE:
                intent.putExtra("select_mode", 1001);
                break;
        }
        // Types other than TYPE_IMAGE and TYPE_VIDEO add no media_type extra.
        switch (config.type) {
            case TYPE_IMAGE:
                intent.putExtra("media_type", 1);
                break;
            case TYPE_VIDEO:
                intent.putExtra("media_type", 2);
                break;
        }

        config.activity.startActivity(intent);
    }

    private void release() {
        if (instance != null) {
            // Clears the shared instance's fields and the activity's filter fields; the activity's
            // delegate and click listener stay until the next helper overwrites them.
            instance.delegate = null;
            instance.sizeFilter = null;
            instance.mimeFilter = null;
            instance.durationFilter = null;
            instance.itemClickListener = null;
            instance.config = null;
            MediaSelectorActivity.sizeFilter = null;
            MediaSelectorActivity.mimeFilter = null;
            MediaSelectorActivity.durationFilter = null;

            // With instance null, the next getInstance builds a new helper from its caller's
            // Config.
            instance = null;
        }
    }

    public interface OnItemClickListener<AlbumFile> {
        void onItemClick(AlbumFile entity);
    }

    /**
     * Options for one selector launch, filled in by Builder; a null limit means no filter of that
     * kind.
     */
    private static final class Config {
        public Activity activity = null;
        public MediaLifeCycleDelegate<AlbumFile> delegate = null;
        public Long sizeLimit = null;
        public String mimeType = null;
        public Long durationLimit = null;
        public boolean filterVisibility = false;
        public boolean hasCamera = false;
        public int type = TYPE_IMAGE;
        public int mode = 1002;
        public OnItemClickListener<AlbumFile> itemClickListener = null;

        public Config(Activity activity) {
            this.activity = activity;
        }
    }

    public static final class Builder {
        private final Config config;

        public Builder(Activity activity) {
            this.config = new Config(activity);
        }

        public Builder setType(@Type int type) {
            this.config.type = type;
            return this;
        }

        public Builder setMode(@Mode int mode) {
            this.config.mode = mode;
            return this;
        }

        public Builder setDelegate(MediaLifeCycleDelegate delegate) {
            this.config.delegate = delegate;
            return this;
        }

        public Builder setFilterSize(Long size) {
            this.config.sizeLimit = size;
            return this;
        }

        public Builder setFilterMime(String mime) {
            this.config.mimeType = mime;
            return this;
        }

        public Builder setFilterDuration(Long duration) {
            this.config.durationLimit = duration;
            return this;
        }

        public Builder setFilterVisibility(boolean filterVisibility) {
            this.config.filterVisibility = filterVisibility;
            return this;
        }

        public Builder setHasCamera(boolean hasCamera) {
            this.config.hasCamera = hasCamera;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener<AlbumFile> itemClickListener) {
            this.config.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * This builder's config takes effect only if no helper exists yet; otherwise the existing
         * helper's config is used for this launch.
         */
        public void start() {
            MediaHelper.getInstance(this.config).startSelector();
        }

        /**
         * Mode and Type list no allowed values, so setMode and setType accept any int.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Mode {
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }
}
