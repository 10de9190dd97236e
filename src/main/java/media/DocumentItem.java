/*
 * Holds one document for sending and Realm storage, exposing path as its file path, which
 * setFilePath replaces, and name as its file name.
 */
package media;

import android.net.Uri;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

import loader.SendItem;

public class DocumentItem implements RealmModel, SendItem {
  public long size;

  public String name;

  public Uri uri;

  public String path;

  public String getPath() {
    return path;
  }

  public String getName() {
    return name;
  }

  public long getSize() {
    return size;
  }

  public DocumentItem() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }
  public DocumentItem(long size, String name, Uri uri, String path) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    this.size = size;
    this.name = name;
    this.path = path;
    this.uri = uri;
  }

  /**
   * Backs setFilePath, so the SendItem file path and getPath always return the same value.
   */
  public void setPath(String newPath) {
    path = newPath;
  }
  /**
   * Takes the file path from data; label is accepted but not stored.
   */
  public DocumentItem(String name, String label, Uri uri, long size, String data) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    this.size = size;
    this.name = name;
    this.uri = uri;
    if (uri != null) {
      uri.toString();
    }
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
    return getName();
  }

}
