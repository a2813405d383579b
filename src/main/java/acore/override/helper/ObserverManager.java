/*
 * Process-wide publish/subscribe hub keyed by string. Observers register under one or more keys,
 * and notify calls every observer under a key in registration order, passing two untyped values.
 * Removal works either per key, which drops all its observers, or per observer across every key.
 * All access to the shared map is serialized on the ObserverManager class lock.
 */
package acore.override.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ObserverManager {
    public static final String SMS_TIMER="notify_sms_timer";
    public static final String LOGIN="notify_login";
    public static final String VIDEO_DRAFT_CHANGE="notify_videoDraftChange";
    public static final String OUT_LOGIN="notify_out_login";
    public static final String EDIT_USER="notify_edit_user";
    public static final String NETWORK_CHANGE="notify_networkChange";
    public static final String WIFI="notify_wifi";
    public static final String MOBILE="notify_mobile";
    public static final String DISCONNECT="notify_disconnect";

    private static volatile ObserverManager instance;

    private ObserverManager(){}

    /**
     * Takes the class lock on every call, the same lock that guards the map, so the instance is
     * created once.
     */
    public static ObserverManager getInstance(){
        synchronized (ObserverManager.class) {
            if(instance == null){
                instance = new ObserverManager();
            }
        }
        return instance;
    }

    //keys: 广播的key，可用于同一个观察者监听多个key，实现单例接口中根据key区分不同操作。
    public static void registerObserver(IObserver observer, String... keys){
        getInstance().registerObserverInner(observer, keys);
    }

    public void registerObserverInner(IObserver observer, String... keys){
        synchronized (ObserverManager.class) {
            // A null observer or key array is ignored. Null or empty keys inside the array are
            // skipped, and an observer already listed under a key is not added twice.
            if(keys == null || observer == null) return;
            ArrayList<IObserver> observers = null;
            for(String key : keys){
                if(!TextUtils.isEmpty(key)) {
                    if (!observersByName.containsKey(key)) {
                        observers = new ArrayList<>();
                        observersByName.put(key, observers);
                    } else {
                        observers = observersByName.get(key);
                    }
                    if (!observers.contains(observer)) {
                        observers.add(observer);
                    }
                }
            }
        }
    }

    public static void unRegisterObserver(String... keys){
        getInstance().unRegisterObserverInner(keys);
    }

    public void unRegisterObserverInner(String... keys){
        synchronized (ObserverManager.class) {
            if(keys == null) return;
            for(String key : keys){
                if(!TextUtils.isEmpty(key)) {
                    // Drops the whole observer list for the key, which affects every observer
                    // registered under it, not just the caller.
                    observersByName.remove(key);
                }
            }
        }
    }

    public static void unRegisterObserver(IObserver observer){
        getInstance().unRegisterObserverInner(observer);
    }

    public void unRegisterObserverInner(IObserver observer){
        synchronized (ObserverManager.class) {
            // Emptied lists stay in the map, so the key remains present and notify simply finds no
            // observers for it.
            for(String key : observersByName.keySet()){
                observersByName.get(key).remove(observer);
            }
        }
    }

    /**
     * 通知监听该key的所有观察者
     * @param key 广播的key
     * @param value1 数据1
     * @param value2 数据2
     */
    public static void notify(String key, Object value1,Object value2){
        getInstance().notifyInner(key, value1,value2);
    }

    public void notifyInner(String key, Object value1,Object value2){
        synchronized (ObserverManager.class) {
            if(observersByName.containsKey(key)){
                // Iterates a copy so that an observer which registers or unregisters during its
                // callback does not modify the list being looped over; the lock is reentrant, so
                // such calls proceed.
                ArrayList<IObserver> copyList = new ArrayList<>(observersByName.get(key));
                for(IObserver observer : copyList){
                    // Callbacks run on the caller's thread while the class lock is held, so a slow
                    // observer blocks all other registration and notification.
                    observer.notify(key,value1,value2);
                }
            }
        }
    }

    /**
     * Maps each key to its observers in registration order; it is read and written only inside
     * synchronized blocks.
     */
    private HashMap<String, ArrayList<IObserver>> observersByName = new HashMap<>();
}
