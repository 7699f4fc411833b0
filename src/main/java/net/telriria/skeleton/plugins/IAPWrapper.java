/*
 * Forwards purchase and product-list results from a store plugin to native code. Each method turns
 * its data into a JSON string, then passes it with the plugin's slash-separated class name and a
 * status code to a native method. That native call runs inside a Runnable handed to
 * PluginWrapper.runOnGLThread. PAYRESULT_ codes go to nativeOnPayResult and PRODUCTS_ codes go to
 * nativeOnProductsResult.
 */
package net.telriria.skeleton.plugins;

import java.util.List;
import java.util.Map;

import net.telriria.skeleton.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPWrapper {

    public static final int PRODUCT_TYPE_UPGRADE    = 0;
    public static final int PRODUCT_TYPE_CONSUMABLE = 1;
    public static final int PRODUCT_TYPE_SUBSCRIPTION = 2;

    public static final int PAYRESULT_SUCCESS = 0;
    public static final int PAYRESULT_COMPLETE = 1;
    public static final int PAYRESULT_RESTORED = 2;
    public static final int PAYRESULT_FAIL = 3;
    public static final int PAYRESULT_BUSY = 4;
    public static final int PAYRESULT_NO_NETWORK = 5;
    public static final int PAYRESULT_TIMEOUT = 6;
    public static final int PAYRESULT_CANCEL = 7;
    public static final int PAYRESULT_NOT_AVAILABLE = 8;

    public static final int PRODUCTS_SUCCESS = 0;
    public static final int PRODUCTS_FAIL = 1;
    public static final int PRODUCTS_TIMEOUT = 2;
    public static final int PRODUCTS_BILLING_NOT_AVAILABLE = 3;


    /**
     * The map is converted on the calling thread, so later changes to msg do not reach native
     * code. An entry that JSONObject rejects is logged and left out, while the rest are still
     * sent.
     */
    public static void onPayResult(final InterfaceIAP iap, final int result, Map<String, Object> msg) {
        JSONObject jsonData = new JSONObject();
        for(Map.Entry<String, Object> e:msg.entrySet()) {
            String k = e.getKey();
            Object v = e.getValue();
            try {
                jsonData.put(k, v);
            } catch (JSONException exc) {
                Util.LogException("IAPWrapper.onPayResult", exc);
            }
        }

        final String dataJson = jsonData.toString();
        // dataJson is a finished String, so the Runnable carries no reference to the original map.
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final String className = iap.getClass().getName().replace('.','/');
                nativeOnPayResult(className, result, dataJson);
            }
        });
    }

    public static void onProductsResultUnavailable(final InterfaceIAP iap, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final String className = iap.getClass().getName().replace('.','/');
                // JSONObject.quote escapes the message into a JSON string literal. For example,
                // msg say "hi" yields { "error": "say \"hi\""}.
                nativeOnProductsResult(className,
                        PRODUCTS_BILLING_NOT_AVAILABLE, "{ \"error\": "+JSONObject.quote(msg)+"}");
            }
        });
    }

    public static void onProductsResultFailed(final InterfaceIAP iap, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final String className = iap.getClass().getName().replace('.','/');
                // Same payload shape as the unavailable case; only the PRODUCTS_FAIL code differs.
                nativeOnProductsResult(className, PRODUCTS_FAIL, "{ \"error\": "+JSONObject.quote(msg)+"}");
            }
        });
    }

    public static void onProductsResultSuccess(final InterfaceIAP iap, List<Map<String, Object>> maps) {
        // Serialized before the hand-off, so the Runnable holds only the string and not the maps
        // list.
        final String dataJson = Util.listMapToJsonString(maps);
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final String className = iap.getClass().getName().replace('.','/');
                nativeOnProductsResult(className, PRODUCTS_SUCCESS, dataJson);
            }
        });
    }

    private static native void nativeOnPayResult(String className, int what, String jsonData);

    private static native void nativeOnProductsResult(String className, int what, String jsonData);
}
