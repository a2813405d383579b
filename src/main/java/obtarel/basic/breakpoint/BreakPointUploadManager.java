package obtarel.basic.breakpoint;

/**
 * The kinds of file an upload sends.
 */
public class BreakPointUploadManager {
    public static final String TYPE_IMG = "img";
    public static final String TYPE_VIDEO = "video";
    /** The first and second file of a publish: its cover, then its video. */
    public static final String FIRST_UPLOAD_TYPE = TYPE_IMG;
    public static final String SECOND_UPLOAD_TYPE = TYPE_VIDEO;
}
