package com.norletix.entity;

/**
 * {待处理媒体文件类型}
 *
 */

public enum MediaType {
    /**
     * {图片}
     */
    IMAGE,
    /**
     * {视频}
     */
    VIDEO
}
