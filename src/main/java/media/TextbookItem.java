/*
 * Represents the textbook data as a sendable item: every instance points at the single file from
 * App.getTextbookFilePath(), under the fixed name "textbook_textbook.txt", so path and name play
 * no part in sending.
 */
package media;

import android.net.Uri;

import com.prilevan.switcher.App;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

import java.io.File;

import loader.SendItem;

import app.files.FileUris;

public class TextbookItem implements SendItem, Cloneable, RealmModel {
  public String path;

  public String name;

  public String getPath() {
    return path;
  }

  public String getName() {
    return name;
  }

  public TextbookItem() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  @Override
  public final String getFilePath() {
    return App.getTextbookFilePath();
  }

  @Override
  public final void setFilePath(String finalPath) {
    // 因为教材的路径是一个固定文件，所以这里不需要设置存放接收的文件
  }

  @Override
  public final Uri getUri() {
    // Any failure building the URI is printed and null is returned, so callers must handle a
    // missing URI.
    try {
      String textbookPath = App.getTextbookFilePath();
      File file = new File(textbookPath);
      return FileUris.getUriForFile(App.instance.getApplicationContext(), file);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final String getFileName() {
    return "textbook_textbook.txt";
  }

  /**
   * Shallow Object copy; implementing Cloneable keeps it from throwing.
   */
  @Override
  public final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public void setName(String name) {
    this.name = name;
  }
}
