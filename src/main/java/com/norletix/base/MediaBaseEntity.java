package com.norletix.base;

/**
 * {数据实体类基类}
 *
 */

public abstract class MediaBaseEntity {

    /**
     * {Bundle存放的key}
     */
    public static final String KEY_LIMIT_COUNT = "KEY_LIMIT_COUNT";

}
