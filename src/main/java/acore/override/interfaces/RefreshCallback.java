/*
 * Single no-argument hook a caller fires to request a refresh.
 */
package acore.override.interfaces;

public interface RefreshCallback {
    void onRefresh();
}
