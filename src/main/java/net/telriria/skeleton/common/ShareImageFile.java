/*
 * Makes an image shareable through a content Uri. The image is copied to share.jpg in the app
 * cache, taken from a file path if that file exists and otherwise from the app assets under the
 * same name. FileProvider then returns a Uri under the authority formed from the package name plus
 * ".fileprovider".
 */
package net.telriria.skeleton.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareImageFile {

  public static Uri createUri(Context context, String imageFilePath) throws IOException
  {
    return FileProvider.getUriForFile(
        context,
        context.getPackageName() + ".fileprovider",
        prepareImageFileForShare(context, imageFilePath));
  }

  private static File prepareImageFileForShare(Context context, String imageFilePath) throws IOException
  {
    File fromFile = new File(imageFilePath);
    // The name is fixed, so each call overwrites the image prepared by the previous one.
    File shareFile = new File(context.getCacheDir(), "share.jpg");

    boolean ok;
    // A path with no file on disk is treated as an asset name relative to the assets root.
    if (fromFile.exists()) {
      ok = ShareImageFile.copyFile(fromFile, shareFile);
    } else {
      ok = ShareImageFile.copyAsset(context, imageFilePath, shareFile);
    }
    if (!ok) {
      throw new IOException("cannot copy image for share: " + imageFilePath);
    }
    return shareFile;
  }

  static private void copyData(InputStream fromStream, OutputStream toStream) throws IOException {
    byte[] buffer = new byte[1024];
    int length;
    while ((length = fromStream.read(buffer)) != -1){
      toStream.write(buffer, 0, length);
    }
  }

  /**
   * Returns false after printing the stack trace when the source is missing or a write fails.
   * Try-with-resources closes both streams.
   */
  static private boolean copyFile(File src, File dst)
  {
    boolean ok =false;
    try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
      copyData(in, out);
      out.flush();
      ok = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ok;
  }

  /**
   * Returns false on any failure, including an unknown asset name, after printing the stack trace.
   */
  static private boolean copyAsset(Context context, String assetName, File dstFile) {
    boolean ok =false;
    AssetManager assetManager = context.getAssets();
    try (InputStream in = assetManager.open(assetName); OutputStream out = new FileOutputStream(dstFile)) {
      copyData(in, out);
      out.flush();
      ok = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ok;
  }

}
