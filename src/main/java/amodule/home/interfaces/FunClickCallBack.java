/*
 * Click callback that delivers the two strings fucName and fucNum.
 */
package amodule.home.interfaces;

/**
 * 功能：方法名和数据的回调
 */
public interface FunClickCallBack {
    void funClick(String fucName, String fucNum);
}
