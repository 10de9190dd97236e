/*
 * Holds one video for sending and Realm storage; the SendItem file path is title, which
 * setFilePath overwrites, the file name is path, and compareTo orders by size.
 */
package media;

import android.net.Uri;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

import loader.SendItem;

public class VideoItem implements RealmModel, SendItem, Comparable<VideoItem> {

  public long dateAdded;

  public String getTitle() {
    return title;
  }

  public long getDateAdded() {
    return dateAdded;
  }

  public long size;

  public String path;

  public String title;

  /**
   * Filled only by the seven-argument constructor when uri is non-null; the other constructors
   * leave it null.
   */
  public String uriString;

  public Uri uri;

  public String getPath() {
    return path;
  }

  public long getSize() {
    return size;
  }

  public String getUriString() {
    return uriString;
  }

  public VideoItem() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }
  /**
   * Leaves dateAdded and uriString at their defaults.
   */
  public VideoItem(long size, String path, Uri uri, String title) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    this.size = size;
    this.title = title;
    this.path = path;
    this.uri = uri;
  }
  /**
   * id and label are accepted but not stored.
   */
  public VideoItem(long id, String path, String label, Uri uri, long size, long dateAdded, String title) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    this.dateAdded = dateAdded;
    this.size = size;
    this.path = path;
    this.uri = uri;
    if (uri != null) {
      uriString = uri.toString();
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

  /**
   * Backs setFilePath, so getFilePath returns whatever value was last set here.
   */
  public void setTitle(String finalPath) {
    title = finalPath;
  }

  @Override
  public final Uri getUri() {
    return uri;
  }

  @Override
  public final String getFileName() {
    return getPath();
  }

  @Override
  public final int compareTo(VideoItem o) {
    if (o == null) {
      return 0;
    }
    // A null argument counts as equal, and items of equal size compare as 0.
    return Long.compare(getSize(), o.getSize());
  }
}
