/*
 * Holds one audio file for sending and Realm storage; the SendItem methods map the file path to
 * title and the file name to path, and setFilePath overwrites title.
 */
package media;

import android.net.Uri;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

import loader.SendItem;

public class AudioItem implements RealmModel, SendItem {
  public long size;

  public String name;

  public String path;

  public Uri uri;

  public String title;

  public long dateAdded;

  public String getTitle() {
    return title;
  }

  public String getName() {
    return name;
  }

  public long getDateAdded() {
    return dateAdded;
  }

  public String getPath() {
    return path;
  }

  public long getSize() {
    return size;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public AudioItem() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }
  /**
   * Leaves name and dateAdded at their defaults.
   */
  public AudioItem(long size, String path, Uri uri, String title) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    this.size = size;
    this.title = title;
    this.path = path;
    this.uri = uri;
  }
  /**
   * Used with full media-store data; id and label are accepted but not stored.
   */
  public AudioItem(long id, String path, String label, Uri uri, long size, long dateAdded, String name, String title) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    this.dateAdded = dateAdded;
    this.name = name;
    this.size = size;
    this.path = path;
    this.uri = uri;
    if (uri != null) {
      uri.toString();
    }
    this.title = title;
  }

  @Override
  public final String getFilePath() {
    return getTitle();
  }

  @Override
  public final void setFilePath(String finalPath) {
    setTitle(finalPath);
  }

  @Override
  public final Uri getUri() {
    return uri;
  }

  @Override
  public final String getFileName() {
    return getPath();
  }
}
