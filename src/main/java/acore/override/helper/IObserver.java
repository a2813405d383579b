/*
 * Receives ObserverManager broadcasts: the key plus two untyped payload values.
 */
package acore.override.helper;

public interface IObserver {
    public void notify(String name, Object value1, Object value2);
}
