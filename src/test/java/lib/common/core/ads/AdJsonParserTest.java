/*
 * Checks AdJsonParser.parse. It turns the "apps" array into AdItems in array order, carrying name,
 * package, icon and enabled. It throws JSONException when the "apps" key is missing or when an app
 * has no "package".
 */
package lib.common.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdJsonParserTest {

    @Test
    public void readsEveryAppOfTheList() throws JSONException {
        ArrayList<AdItem> items = AdJsonParser.parse(new JSONObject("{\"apps\":["
                + "{\"name\":\"Cards\",\"package\":\"com.example.cards\",\"icon\":\"cards.png\",\"enabled\":true},"
                + "{\"name\":\"Notes\",\"package\":\"com.example.notes\",\"icon\":\"notes.png\",\"enabled\":false}]}"));
        assertEquals(2, items.size());
        assertEquals("Cards", items.get(0).getName());
        assertEquals("com.example.cards", items.get(0).getPackageName());
        // The icon value comes back exactly as given in the JSON.
        assertEquals("cards.png", items.get(0).getIcon());
        assertTrue(items.get(0).isEnabled());
        assertFalse(items.get(1).isEnabled());
    }

    @Test(expected = JSONException.class)
    public void refusesAnObjectWithoutTheList() throws JSONException {
        // The object has an array, but under another key, so parsing must fail rather than return
        // an empty list.
        AdJsonParser.parse(new JSONObject("{\"items\":[]}"));
    }

    @Test(expected = JSONException.class)
    public void refusesAnAppWithoutAPackage() throws JSONException {
        // The app has a name and an icon but no package key; one such entry is enough to make the
        // whole parse throw.
        AdJsonParser.parse(new JSONObject("{\"apps\":[{\"name\":\"Cards\",\"icon\":\"cards.png\"}]}"));
    }
}
