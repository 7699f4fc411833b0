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

  public static Uri createUri(Context context, String imageFilePath)
  {
    return FileProvider.getUriForFile(
        context,
        context.getPackageName() + ".fileprovider",
        prepareImageFileForShare(context, imageFilePath));
  }

  private static File prepareImageFileForShare(Context context, String imageFilePath)
  {
    File fromFile = new File(imageFilePath);
    File shareFile = new File(context.getCacheDir(), "share.jpg");

    if (fromFile.exists()) {
      ShareImageFile.copyFile(fromFile, shareFile);
    } else {
      ShareImageFile.copyAsset(context, imageFilePath, shareFile);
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

  static private boolean copyFile(File src, File dst)
  {
    boolean ok =false;
    try {
      InputStream in = new FileInputStream(src);
      OutputStream out = new FileOutputStream(dst);
      copyData(in, out);
      in.close();
      out.flush();
      out.close();
      ok = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ok;
  }

  static private boolean copyAsset(Context context, String assetName, File dstFile) {
    boolean ok =false;
    try {
      AssetManager assetManager = context.getAssets();
      InputStream in = assetManager.open(assetName);
      OutputStream out = new FileOutputStream(dstFile);
      copyData(in, out);
      in.close();
      out.flush();
      out.close();
      ok = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ok;
  }

}
