/*
 * Loads the emoji asset once into a category map and a set of every code, and shares them through
 * a synchronized singleton. parseEmoji walks the text by code point and replaces each code point
 * whose hex appears in that set with a [e]hex[/e] tag, copying all other characters unchanged.
 */
package core.garretix.emj.tools;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The emoji the keyboard offers (asset emoji.json: category to code point hex list), and the
 * marking of those emoji in text as [e]code[/e].
 */
public class EmjParser {
    private static EmjParser instance;
    private final HashMap<String, ArrayList<String>> emoMap = new HashMap<>();
    /**
     * Holds the union of every category's codes, so a code listed in several categories is stored
     * once and lookup doesn't depend on category.
     */
    private final Set<String> codes = new HashSet<>();

    private EmjParser(Context context) {
        try (InputStream in = context.getAssets().open("emoji.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray array = json.getJSONArray(key);
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
                emoMap.put(key, list);
                codes.addAll(list);
            }
        } catch (Exception e) {
            // A missing or malformed asset fails here; getInstance then leaves instance null, so
            // the next call tries loading again.
            throw new IllegalStateException("emoji.json can't be read", e);
        }
    }

    public static synchronized EmjParser getInstance(Context context) {
        // Using the application context keeps the singleton from holding on to an activity.
        if (instance == null) instance = new EmjParser(context.getApplicationContext());
        return instance;
    }

    public HashMap<String, ArrayList<String>> getEmoMap() {
        return emoMap;
    }

    /** The text with each emoji the keyboard knows written as [e]code[/e]. */
    public String parseEmoji(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            // toHexString gives lowercase with no leading zeros, so U+1F604 becomes "1f604"; asset
            // codes must be written that way to match.
            String hex = Integer.toHexString(codePoint);
            if (codes.contains(hex)) out.append("[e]").append(hex).append("[/e]");
            else out.appendCodePoint(codePoint);
            // Advancing by charCount steps over both halves of a surrogate pair, so emoji above
            // U+FFFF are read whole.
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }
}
