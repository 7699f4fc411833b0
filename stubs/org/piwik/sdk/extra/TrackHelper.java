// Part of the Matomo SDK replacement: builds each kind of hit the project tracks.
package org.piwik.sdk.extra;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.piwik.sdk.Tracker;

public class TrackHelper {
    public static TrackHelper track() {
        return new TrackHelper();
    }

    static String price(int cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    public Download download() {
        return new Download();
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    public ExceptionBuilder exception(Throwable throwable) {
        return new ExceptionBuilder(throwable);
    }

    public Order order(String orderId, int grandTotal) {
        return new Order(orderId, grandTotal);
    }

    public static class Download {
        public void with(Tracker tracker) {
            Context context = tracker.getPiwik().getContext();
            String version = "0";
            try {
                version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                // unknown version
            }
            String installId = tracker.getApplicationBaseURL() + ":" + version;
            Map<String, String> params = new LinkedHashMap<>();
            params.put("url", installId);
            params.put("action_name", "application/downloaded");
            params.put("download", installId);
            tracker.track(params);
        }
    }

    public static class Screen {
        private final String mPath;
        private String mTitle;
        private final JSONObject mVariables = new JSONObject();

        Screen(String path) {
            mPath = path;
        }

        public Screen title(String title) {
            mTitle = title;
            return this;
        }

        public Screen variable(int index, String name, String value) {
            try {
                mVariables.put(String.valueOf(index), new JSONArray().put(name).put(value));
            } catch (Exception e) {
                // the index is a number, the put cannot fail
            }
            return this;
        }

        public void with(Tracker tracker) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("url", tracker.getApplicationBaseURL() + (mPath.startsWith("/") ? "" : "/") + mPath);
            params.put("action_name", mTitle != null ? mTitle : mPath);
            if (mVariables.length() > 0) {
                params.put("cvar", mVariables.toString());
            }
            tracker.track(params);
        }
    }

    public static class ExceptionBuilder {
        private final Throwable mThrowable;
        private String mDescription;
        private boolean mFatal;

        ExceptionBuilder(Throwable throwable) {
            mThrowable = throwable;
        }

        public ExceptionBuilder description(String description) {
            mDescription = description;
            return this;
        }

        public ExceptionBuilder fatal(boolean fatal) {
            mFatal = fatal;
            return this;
        }

        public void with(Tracker tracker) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("e_c", "Exception");
            params.put("e_a", mThrowable.getClass().getName() + ":" + mThrowable.getMessage());
            params.put("e_n", mDescription);
            params.put("e_v", mFatal ? "1" : "0");
            tracker.track(params);
        }
    }

    /**
     * Only the grand total is sent; the SDK's order can also carry subtotal, tax, shipping and
     * discount.
     */
    public static class Order {
        private final String mOrderId;
        private final int mGrandTotal;
        private EcommerceItems mItems = new EcommerceItems();

        Order(String orderId, int grandTotal) {
            mOrderId = orderId;
            mGrandTotal = grandTotal;
        }

        public Order items(EcommerceItems items) {
            mItems = items;
            return this;
        }

        public void with(Tracker tracker) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("idgoal", "0");
            params.put("ec_id", mOrderId);
            params.put("revenue", price(mGrandTotal));
            params.put("ec_items", mItems.toJson());
            tracker.track(params);
        }
    }
}
