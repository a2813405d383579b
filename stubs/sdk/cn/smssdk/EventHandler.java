/* Stand-in for the MobTech SMS SDK's event handler, written for this project. */
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
