/*
 * Holds one lazily created UtilInternet subclass; init and in both return that instance, creating
 * it on the first call.
 */
package test;

import xh.basic.internet.UtilInternet;

public class TestReqInternet extends UtilInternet {
    private static TestReqInternet instance = null;

    private TestReqInternet() {

    }

    public static TestReqInternet init() {
        return in();
    }


    public static TestReqInternet in() {
        if (instance == null) {
            instance = new TestReqInternet();
        }
        return instance;
    }

}
