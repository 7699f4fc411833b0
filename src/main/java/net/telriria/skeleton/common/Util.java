/*
 * Static helpers shared by the app: debug logging that only prints when Settings.DEBUG_ENABLED is
 * set, error and exception logging that always prints, a plain AlertDialog builder, and conversion
 * of a list of maps to a JSON array string.
 */
package net.telriria.skeleton.common;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {

    public static void LogDebug(String tag, String msg) {
        if (Settings.DEBUG_ENABLED) {
            Log.d(tag, msg);
        }
    }

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogException(String tag, Exception e) {
        Log.e(tag, e.toString(), e);
    }

    public static void LogException(String tag, String msg, Exception e) {
        Log.e(tag, msg + " " + e.toString(), e);
    }

    public static AlertDialog.Builder getDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    // a JSON array with one object per map
    public static String listMapToJsonString(List<Map<String, Object>> maps) {
        JSONArray array = new JSONArray();
        for (Map<String, Object> map : maps) {
            // Each map becomes one JSONObject in list order, so an empty list yields "[]".
            array.put(new JSONObject(map));
        }
        return array.toString();
    }
}
