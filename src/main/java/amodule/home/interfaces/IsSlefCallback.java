/*
 * Callback that answers, from a clicked item's data map, whether it is self.
 */
package amodule.home.interfaces;

import java.util.Map;

/**
 * 功能：所点击的是Item是否是自己
 */
public interface IsSlefCallback {
    boolean isSelf(Map<String,String> data);
}
