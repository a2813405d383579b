/*
 * Immutable result handed to listeners' onEnd: a success flag plus the reply's type, typeCode and
 * cover image URL, all empty strings on failure.
 */
package amodule.main.controller;

import java.util.Objects;

public class PublishResponse {
    public final boolean success;
    public final String type;
    public final String typeCode;
    public final String imgUrl;

    public PublishResponse(boolean success, String type, String typeCode, String imgUrl) {
        this.success = success;
        this.type = type;
        this.typeCode = typeCode;
        this.imgUrl = imgUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PublishResponse response = (PublishResponse)o;
        // Equal when all four fields match, nulls included; hashCode uses the same fields so equal
        // responses hash alike.
        return success == response.success && Objects.equals(type, response.type) && Objects.equals(typeCode, response.typeCode) && Objects.equals(imgUrl, response.imgUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(success, type, typeCode, imgUrl);
    }
}
