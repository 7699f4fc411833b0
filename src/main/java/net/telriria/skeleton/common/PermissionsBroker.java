/*
 * Asks for permission to write external storage and calls back with the outcome. If the permission
 * is already held, the callback runs at once. Otherwise it is stored under a fresh request code
 * and runs when onRequestPermissionsResult receives that code.
 */
package net.telriria.skeleton.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PermissionsBroker {
  private static PermissionsBroker mInstance;

  /**
   * Holds pending callbacks by request code. The counter starts at 0 and increases once per system
   * request.
   */
  private HashMap<Integer, Callback> mCallbacks = new HashMap<>();
  private int mNextCallbackIndex;

  private static final String TAG = "PermissionsBroker";

  private PermissionsBroker() {
  }

  public static PermissionsBroker getInstance() {
    if (mInstance == null) {
      mInstance = new PermissionsBroker();
    }
    return mInstance;
  }


  public synchronized void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    try {
      // The entry is removed before the callback runs, so a repeated result for the same code is
      // only logged. Success requires the first grant result to be granted; an empty array, as
      // from a cancelled request, gives false.
      Callback callback = mCallbacks.get(requestCode);
      mCallbacks.remove(requestCode);

      if (callback == null) {
        Util.LogError(TAG, "callback is null for request code" + requestCode);
        return;
      }

      callback.run(grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED);

    } catch (Exception e) {
      Util.LogException(TAG, e);
    }
  }

  public synchronized void requestWriteInternalStorage(Callback callback) {
    Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();

    if (ContextCompat.checkSelfPermission( activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
      callback.run(true);
    } else {
      int requestCode = mNextCallbackIndex++;
      mCallbacks.put(requestCode, callback);
      ActivityCompat.requestPermissions(activity,
          new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
    }
  }

  public interface Callback {
    void run(boolean success);
  }
}
