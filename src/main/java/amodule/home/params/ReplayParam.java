package amodule.home.params;

import java.io.Serializable;
import java.util.Objects;

/**
 * 功能：回复实体
 */
public class ReplayParam implements Serializable {
    /** The type and code of what is commented on, e.g. a video. */
    public String type;
    public String typeCode;
    public int replayType;
    /** The comment replied to, and the reply replied to. */
    public String commentId;
    public String replayId;
    /** The text to send, kept while it is typed. */
    public String content;
    public String replayNickName;
    public String replayUserCode;

    public String getreplayName() {
        return replayNickName;
    }

    public void setreplayName(String replayName) {
        this.replayNickName = replayName;
    }

    public String getreplayUserCode() {
        return replayUserCode;
    }

    public void setreplayUserCode(String replayUserCode) {
        this.replayUserCode = replayUserCode;
    }


    /**
     * replayNickName and replayUserCode are not set here and stay null until their setters are called.
     */
    public ReplayParam(String type, String typeCode, int replayType,
                       String commentId, String replayId, String content) {
        this.type = type;
        this.typeCode = typeCode;
        this.replayType = replayType;
        this.commentId = commentId;
        this.replayId = replayId;
        this.content = content;
    }

    /**
     * Compares all eight fields, including the two the constructor leaves null. hashCode uses the
     * same set, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReplayParam that = (ReplayParam) o;
        return replayType == that.replayType && Objects.equals(type, that.type) && Objects.equals(typeCode, that.typeCode) && Objects.equals(replayNickName, that.replayNickName) && Objects.equals(commentId, that.commentId) && Objects.equals(replayId, that.replayId) && Objects.equals(replayUserCode, that.replayUserCode) && Objects.equals(content, that.content);
    }

    /**
     * Every field is public and mutable, so changing one after the object is placed in a HashSet
     * or used as a HashMap key breaks later lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, typeCode, replayType, replayNickName, commentId, replayId, replayUserCode, content);
    }
}
