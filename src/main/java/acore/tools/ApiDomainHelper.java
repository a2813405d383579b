/*
 * Holds a static API domain string, empty by default; updateApiDomain has an empty body.
 */
package acore.tools;

import android.content.Context;

public class ApiDomainHelper {
    public static String apiDomain = "";

    public static void updateApiDomain(Context context) {
    }
}
