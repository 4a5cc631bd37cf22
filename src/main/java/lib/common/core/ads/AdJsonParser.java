/*
 * Turns the fetched object into a list of AdItem, kept in array order.
 */
package lib.common.core.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the promoted-app list: {"apps": [{"name", "package", "icon", "enabled"}, ...]}.
 */
public class AdJsonParser {
    public static ArrayList<AdItem> parse(JSONObject json) throws JSONException {
        ArrayList<AdItem> items = new ArrayList<>();
        JSONArray apps = json.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            // name, package and icon are required, and a missing one throws and fails the whole
            // list. enabled counts as true when absent. An empty array gives an empty list.
            items.add(new AdItem(app.getString("name"), app.getString("package"),
                    app.getString("icon"), app.optBoolean("enabled", true)));
        }
        return items;
    }
}
