/*
 * Holds the fields of one video draft and keeps its stored row in step with a publish run. As a
 * publish callback, it marks itself publishing and stores that state when a publish starts. When
 * the publish ends it either stores a failed state or deletes its stored draft. The nested entry
 * class names the table and the columns that the draft helper maps these fields onto.
 */
package amodule.main.db.video;

import acore.override.QZApplication;

import amodule.main.controller.PublishManager;
import amodule.main.controller.PublishResponse;
import amodule.main.db.PublishDraftBaseBean;
import amodule.main.db.PublishDraftDBHelper;

import android.provider.BaseColumns;

public class PublishVideoBean extends PublishDraftBaseBean implements PublishManager.OnPublishCallback {

    /**
     * These values are written to the publishState column, and a new bean starts in STATE_DRAFT.
     */
    public static final int STATE_DRAFT = 1;//草稿
    public static final int STATE_PUBLISHING = 2;//发布中
    public static final int STATE_SUCCEED = 3;//发布成功
    public static final int STATE_FAILED = 4;//发布失败

    /**
     * -1 means the draft has no stored row yet; the draft helper leaves _ID out for any negative
     * id, so the database assigns one on insert.
     */
    public int draftId = -1;
    public String coverLocalPath = "";
    public String videoLocalPath = "";
    public String coverRemoteUrl = "";
    public String videoRemoteUrl = "";
    public String contentText = "";
    public int videoWidth;
    public int videoHeight;
    public int videoDuration;
    public int videoRotation;
    public int bitData;
    /**
     * Both coordinates default to -1 until a caller sets them.
     */
    public double longitude = -1;
    public double latitude = -1;
    public String locationJson;
    public String addressName;
    public String addressDesc;
    public String tags = "";
    public String tagsType = "";
    public long lastModifyTime;
    public long createTime;
    public int publishState = STATE_DRAFT;

    @Override
    public void onPreStart() {

    }

    @Override
    public void onStart() {
        // The state is set before the update so that the stored row records the publishing state.
        publishState = STATE_PUBLISHING;
        PublishDraftDBHelper.getInstance(QZApplication.in()).update(this);
    }

    @Override
    public void onEnd(PublishResponse response) {
        // A null response counts as a failure, so the draft stays stored with STATE_FAILED; on
        // success the row is deleted by draftId and this bean's state is left as it was.
        if (response == null || !response.success) {
            publishState = STATE_FAILED;
            PublishDraftDBHelper.getInstance(QZApplication.in()).update(this);
        } else {
            PublishDraftDBHelper.getInstance(QZApplication.in()).delete(draftId);
        }
    }

    /**
     * _ID comes from BaseColumns and is the draftId column. videoRotation and bitData have no
     * column here, so the draft helper neither writes nor reads them.
     */
    public static abstract class PublishVideoEntry implements BaseColumns {

        public static final String TABLE_NAME = "tb_videoDraft";

        public static final String COVER_LOCAL_PATH = "coverLocalPath";
        public static final String VIDEO_LOCAL_PATH = "videoLocalPath";
        public static final String COVER_REMOTE_URL = "coverRemoteUrl";
        public static final String VIDEO_REMOTE_URL = "videoRemoteUrl";
        public static final String CONTENT_TEXT = "contentText";
        public static final String VIDEO_WIDTH = "videoWidth";
        public static final String VIDEO_HEIGHT = "videoHeight";
        public static final String VIDEO_DURATION = "videoDuration";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String LOCATION_JSON = "locationJson";
        public static final String ADDRESS_NAME = "addressName";
        public static final String ADDRESS_DESC = "addressDesc";
        public static final String TAGS = "tags";
        public static final String TAGS_TYPE = "tagsType";
        public static final String LAST_MODIFY_TIME = "lastModifyTime";
        public static final String CREATE_TIME = "createTime";
        public static final String PUBLISH_STATE = "publishState";
    }

}
