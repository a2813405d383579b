/*
 * Describes one item to upload: a local path held in url, a type string that UploadTask checks,
 * and an UploadState that UploadQueue moves from stage to stage. Equality and hashing combine all
 * three fields.
 */
package acore.logic.upload;

/**
 * 上传数据
 */
public class UploadData {

    private String type;
    private final String url;
    private UploadState state;

    public UploadData(String url) {
        this.url = url;
        // New items start as PREUPLOAD, the state UploadQueue looks for when it picks the next
        // item to send.
        state = UploadState.PREUPLOAD;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UploadState getState() {
        return state;
    }

    public void setState(UploadState state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadData data = (UploadData) o;

        // UploadQueue finds items with indexOf, so this comparison decides which list entry gets a
        // state change; the same instance always matches through the identity check above.
        if (!url.equals(data.url)) return false;
        if (!type.equals(data.type)) return false;
        return state == data.state;

    }

    @Override
    public int hashCode() {
        int result = url.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + state.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "UploadData{" +
                "url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", mState=" + state +
                '}';
    }
}
