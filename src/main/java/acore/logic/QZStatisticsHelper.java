/*
 * Offers a static event hook whose body ignores all four arguments.
 */
package acore.logic;

public class QZStatisticsHelper {

    public static void onEvent(String eventId,String valueName,String valueType,String url){
    }
}
