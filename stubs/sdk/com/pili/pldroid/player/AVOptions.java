/* Stand-in for the PLDroid player's options, written for this project: they are kept, and only read back. */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String name, int value) { options.put(name, value); }
    public void setString(String name, String value) { options.put(name, value); }
    public void setByteArray(String name, byte[] value) { options.put(name, value); }

    public int getInteger(String name, int defaultValue) {
        Object value = options.get(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
