package amodule.home.params;

import java.io.Serializable;
import java.util.Objects;

/**
 * 功能：回复实体
 */
public class ReplayParam implements Serializable {
    public String replayId;
    public String replayContent;
    public int replayType;
    public String replayName;
    public String replayAvatar;
    public String replayTime;
    public String replayStatus;
    public String replayUserCode;

    public String getreplayName() {
        return replayName;
    }

    public void setreplayName(String replayName) {
        this.replayName = replayName;
    }

    public String getreplayUserCode() {
        return replayUserCode;
    }

    public void setreplayUserCode(String replayUserCode) {
        this.replayUserCode = replayUserCode;
    }


    /**
     * replayName and replayUserCode are not set here and stay null until their setters are called.
     */
    public ReplayParam(String replayId, String replayContent, int replayType,
                       String replayTime, String replayAvatar,String replayStatus) {
        this.replayId = replayId;
        this.replayContent = replayContent;
        this.replayType = replayType;
        this.replayTime = replayTime;
        this.replayAvatar = replayAvatar;
        this.replayStatus = replayStatus;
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
        return replayType == that.replayType && Objects.equals(replayId, that.replayId) && Objects.equals(replayContent, that.replayContent) && Objects.equals(replayName, that.replayName) && Objects.equals(replayTime, that.replayTime) && Objects.equals(replayAvatar, that.replayAvatar) && Objects.equals(replayUserCode, that.replayUserCode) && Objects.equals(replayStatus, that.replayStatus);
    }

    /**
     * Every field is public and mutable, so changing one after the object is placed in a HashSet
     * or used as a HashMap key breaks later lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(replayId, replayContent, replayType, replayName, replayTime, replayAvatar, replayUserCode, replayStatus);
    }
}
