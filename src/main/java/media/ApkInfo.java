/*
 * Describes an installed app as a sendable .apk item that Realm can also store. The
 * ApplicationInfo constructor derives a file-safe name, the APK install path, a content URI and an
 * icon from the package manager. The SendItem methods expose path as the file path and name as the
 * file name, and compareTo orders items by size.
 */
package media;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import common.AppInfo;

import com.prilevan.switcher.App;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

import java.io.File;

import loader.SendItem;

import app.files.FileUris;

public class ApkInfo implements RealmModel, SendItem, Comparable<ApkInfo> {
  @Override
  public final String getFilePath() {
    return getPath();
  }

  @Override
  public final void setFilePath(String finalPath) {
    setPath(finalPath);
  }

  @Override
  public final Uri getUri() {
    return Uri.parse(getUriString());
  }

  @Override
  public final String getFileName() {
    return getName();
  }

  public long size;

  // 应用名称.apk
  public String name;

  // 在手机里的位置
  public String path;

  // 真实的URI
  public String uriString;

  public Drawable icon;

  public long getSize() {
    return size;
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

  public String getUriString() {
    return uriString;
  }

  public void setPath(String path) {
    this.path = path;
  }

  /**
   * No-argument constructor for Realm; when the instance is a Realm-generated proxy it first
   * injects the Realm object context, as every constructor here does.
   */
  public ApkInfo() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public ApkInfo(long size, String name, Uri uri, String path) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    this.size = size;
    this.path = path;
    this.name = name;
    this.uriString = uri.toString();
  }

  public ApkInfo(ApplicationInfo appInfo, long size) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    this.size = size;
    final PackageManager pm = App.instance.getPackageManager();
    String label = (String) appInfo.loadLabel(pm);
    // Removes the non-breaking space and each of \ / : * ? " < > | so the label can serve as a
    // file name; for example "Foo: Bar?" becomes "Foo Bar" and then "Foo Bar.apk" below.
    label = label.replace("\u00a0", "");
    label = label.replace("?", "");
    label = label.replace("/", "");
    label = label.replace(":", "");
    label = label.replace("*", "");
    label = label.replace("|", "");
    label = label.replace(">", "");
    label = label.replace("<", "");
    label = label.replace("\\", "");
    label = label.replace("\"", "");
    name = label + ".apk";

    // A failure reading the install path or building its URI is logged and leaves path or
    // uriString null; the icon is loaded in its own try, so that failure does not stop the icon
    // from loading.
    try {
      path = pm.getApplicationInfo(appInfo.packageName, 0).sourceDir;
      if (path != null) {
        File file = new File(path);
        Uri uri = FileUris.getUriForFile(App.instance.getApplicationContext(), file);
        uriString = uri.toString();
      }
    } catch (Exception e) {
      AppInfo.log(e.getMessage());
    }

    try {
      icon = appInfo.loadIcon(pm);
    } catch (Exception ex) {
      AppInfo.logException(ex);
    }
  }

  @Override
  public final int compareTo(ApkInfo o) {
    if (o == null) {
      return 0;
    }
    // Orders by size, smallest first; items of the same size compare as equal.
    return Long.compare(getSize(), o.getSize());
  }
}
