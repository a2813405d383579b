/*
 * Pins down how StringManager turns JSON text into string maps, which callers such as XHClick rely
 * on when reading stored lines back.
 */
package acore.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringManagerTest {

    @Test
    public void firstMapKeepsNestedJsonAsTextAndValuesAsStrings() {
        Map<String, String> map = StringManager.getFirstMap(
                "{\"state\":2,\"ok\":true,\"list\":[],\"user\":{\"nick\":\"A\"},\"ids\":[\"1\",\"2\"],\"none\":null}");
        // Every value comes back as a string: numbers and booleans as their text, nested arrays
        // and objects as their JSON text, and JSON null as an empty string.
        assertEquals("2", map.get("state"));
        assertEquals("true", map.get("ok"));
        assertEquals("[]", map.get("list"));
        assertEquals("A", StringManager.getFirstMap(map.get("user")).get("nick"));
        assertEquals("[\"1\",\"2\"]", map.get("ids"));
        assertEquals("", map.get("none"));
        // The returned map accepts new entries.
        map.put("added", "x");
    }

    @Test
    public void firstMapOfAnArrayIsItsFirstObjectAndOfNothingAnEmptyMap() {
        // For an array the first element is used; null, empty, non-JSON or an empty array all give
        // an empty map rather than null.
        assertEquals("1", StringManager.getFirstMap("[{\"id\":1},{\"id\":2}]").get("id"));
        assertTrue(StringManager.getFirstMap(null).isEmpty());
        assertTrue(StringManager.getFirstMap("").isEmpty());
        assertTrue(StringManager.getFirstMap("not json").isEmpty());
        assertTrue(StringManager.getFirstMap("[]").isEmpty());
    }

    @Test
    public void listMapReadsObjectsAndPlainValues() {
        ArrayList<Map<String, String>> list = StringManager.getListMapByJson("[{\"id\":\"7\"},\"abc\",3]");
        assertEquals(3, list.size());
        assertEquals("7", list.get(0).get("id"));
        // A plain value in the array becomes a map holding it under the empty key; "abc" and 3
        // read back as "abc" and "3".
        assertEquals("abc", list.get(1).get(""));
        assertEquals("3", list.get(2).get(""));
        list.get(0).put("checked", "2");
        assertTrue(StringManager.getListMapByJson(null).isEmpty());
        assertTrue(StringManager.getListMapByJson("[]").isEmpty());
        assertEquals("1", StringManager.getListMapByJson("{\"a\":1}").get(0).get("a"));
    }
}
