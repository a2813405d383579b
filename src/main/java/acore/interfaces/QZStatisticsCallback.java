package acore.interfaces;

/**
 * 统计接口回调。
 *
 */

public interface QZStatisticsCallback {

}
