package acore.logic.upload;

/**
 * 上传状态；
 */
public enum UploadState {
    PREUPLOAD,          // 准备上传，等待上传
    UPLOADING,          // 开始上传，执行上传，智能断点续传
    UPLOADPAUSE,        // 暂停上传，从 {@link #UPLOADING} 转入
    /**
     * Failed items also end here, so UPLOADED does not mean success.
     */
    UPLOADED,           // 上传完成，上传成功或者上传失败都进该状态
}
