/*
 * Holds one generic file for sending and Realm storage; its SendItem file path is path, which
 * setFilePath replaces, and its file name is title rather than name.
 */
package media;

import android.net.Uri;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

import loader.SendItem;

public class FileItem implements RealmModel, SendItem {
  public long size;

  public String getTitle() {
    return title;
  }

  public String name;

  public String path;

  public String getPath() {
    return path;
  }

  public long getSize() {
    return size;
  }

  public String getName() {
    return name;
  }

  public Uri uri;

  public String title;

  public FileItem() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }
  /**
   * Stores the name argument in title and leaves name null, so getFileName still returns that
   * name.
   */
  public FileItem(long size, String name, Uri uri, String path) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    this.size = size;
    this.title = name;
    this.uri = uri;
    this.path = path;
  }
  /**
   * Takes the file path from data; label is accepted but not stored.
   */
  public FileItem(String name, String title, String label, Uri uri, long size, String data) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    this.name = name;
    this.title = title;
    this.uri = uri;
    if (uri != null) {
      uri.toString();
    }
    this.size = size;
    this.path = data;
  }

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
    return uri;
  }

  @Override
  public final String getFileName() {
    return getTitle();
  }

  public void setPath(String finalPath) {
    path = finalPath;
  }
}
