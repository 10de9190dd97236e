/*
 * Central store of the app's media lists: each category (documents, apps, textbooks, audio, files,
 * video) has a LiveData list filled by a background loader and a parallel cache list. Static
 * helpers copy, toggle, compare and clear such lists by posting fresh ArrayList copies. A loader
 * starts only when its static loading flag is clear, its list is empty and the needed permission
 * is present; loadAll starts them all and tracks completion through loading and onLoaderDone.
 * calculateTotalSize sums the cache lists into a size and a transfer-time estimate, and checkVip
 * drives the VIP payment flow through payPending and the two order callbacks.
 */
package media;

import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import app.resource.AppInitializer;

import common.AppInfo;

import app.listeners.VipPaymentCallback;

import com.prilevan.switcher.App;
import com.prilevan.switcher.Main2Activity;
import com.prilevan.switcher.ui.AlipayPayRunnable;
import com.prilevan.switcher.ui.VipActivity;
import com.tc.library.AppSetting;

import java.math.BigDecimal;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;



import loader.AppLoader;
import loader.AudioQueryHandler;
import loader.DocumentLoader;
import loader.FileLoader;
import loader.SendItem;
import loader.TextbookLoader;
import loader.VideoQueryHandler;

import app.reactive.CallbackObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class MediaRepository {

  public final MutableLiveData<ArrayList<DocumentItem>> documents = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<ApkInfo>> apps = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<TextbookItem>> textbooks = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<AudioItem>> audios = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<FileItem>> files = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<VideoItem>> videos = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<DocumentItem>> documentsCache = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<ApkInfo>> appsCache = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<TextbookItem>> textbooksCache = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<AudioItem>> audiosCache = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<FileItem>> filesCache = new MutableLiveData<>();

  public final MutableLiveData<ArrayList<VideoItem>> videosCache = new MutableLiveData<>();

  public final ArrayList<SendItem> sendItems = new ArrayList<>();

  /**
   * Posts a new ArrayList copy of source's list to target, so target never shares the source
   * instance; when AppInfo.isEmpty reports source empty, target is left unchanged rather than
   * cleared.
   */
  public static void copyList(MutableLiveData source, MutableLiveData target) {
    if (AppInfo.isEmpty((List) source.getValue())) {
      return;
    }

    target.postValue(new ArrayList<>((Collection) source.getValue()));
  }

  /**
   * Adds item to refCurrent's list if absent or removes it if present, then posts a fresh copy so
   * observers get a new instance; for example toggling c on [a, b] posts [a, b, c] and toggling a
   * posts [b]. Nothing happens when current's list is empty.
   */
  public static void toggleItem(Object item, MutableLiveData current, MutableLiveData refCurrent) {
    if (AppInfo.isEmpty((List) current.getValue())) {
      return;
    }

    final ArrayList temp = new ArrayList<>();
    // 如果包含当前对象，则从选中列表中去除
    if (containsItem(item, current, refCurrent)) {
      ((AbstractList) refCurrent.getValue()).remove(item);
      temp.addAll((Collection) refCurrent.getValue());
    } else {
      // When refCurrent holds nothing yet, the posted list starts with just the item and the
      // existing value is not modified.
      if (AppInfo.isEmpty((List) refCurrent.getValue())) {
        temp.add(item);
      } else {
        ((AbstractList) refCurrent.getValue()).add(item);
        temp.addAll((Collection) refCurrent.getValue());
      }
    }

    refCurrent.postValue(temp);
  }

  /**
   * Reports false whenever current's list is empty, even if refCurrent still holds the item.
   */
  public static boolean containsItem(Object item, MutableLiveData current, MutableLiveData refCurrent) {
    if (AppInfo.isEmpty((List) current.getValue())) {
      return false;
    }

    ArrayList temp = (ArrayList) refCurrent.getValue();
    return temp != null && temp.contains(item);
  }

  /**
   * True only when both lists are non-empty and of equal length; their contents are not compared.
   */
  public static boolean sameSize(MutableLiveData current, MutableLiveData refCurrent) {
    if (AppInfo.isEmpty((List) current.getValue())) {
      return false;
    }

    if (AppInfo.isEmpty((List) refCurrent.getValue())) {
      return false;
    }

    return ((AbstractList) current.getValue()).size() == ((AbstractList) refCurrent.getValue()).size();
  }

  /**
   * Posts an empty list only when there is something to clear, so observers of an already empty
   * list are not notified.
   */
  public static void clearList(MutableLiveData current) {
    if (AppInfo.isEmpty((List) current.getValue())) {
      return;
    }

    current.postValue(new ArrayList<>());
  }

  public MediaRepository() {
  }

  // 加载应用数据
  public final MutableLiveData<ArrayList<ApkInfo>> loadApps() {
    // Starts AppLoader only when no app load is running and the list is still empty; setting the
    // shared static flag before execute keeps a second call from starting another loader, and the
    // same LiveData is returned either way so callers can observe it at once.
    MutableLiveData<ArrayList<ApkInfo>> apps = this.apps;
    if (!AppLoader.loading.get() && AppInfo.isEmpty(apps.getValue())) {
      AppLoader.loading.set(true);
      AppLoader getApp = new AppLoader(apps);
      getApp.execute();
    }
    return apps;
  }

  // 加载教材数据
  public final MutableLiveData<ArrayList<TextbookItem>> loadTextbooks() {
    MutableLiveData<ArrayList<TextbookItem>> textbooks = this.textbooks;
    // Textbooks also require Main2Activity.hasContactsPermission() to return true.
    if (!TextbookLoader.loading.get() && AppInfo.isEmpty(textbooks.getValue()) && Main2Activity.hasContactsPermission()) {
      TextbookLoader.loading.set(true);
      TextbookLoader getTextbooks = new TextbookLoader(textbooks);
      getTextbooks.execute();
    }
    return textbooks;
  }

  public final MutableLiveData<ArrayList<FileItem>> loadFiles() {
    MutableLiveData<ArrayList<FileItem>> files = this.files;
    // Files, documents, audio and video load only when Main2Activity.needsStoragePermission()
    // returns false.
    if (!FileLoader.loading.get() && AppInfo.isEmpty(files.getValue()) && !Main2Activity.needsStoragePermission()) {
      FileLoader.loading.set(true);
      FileLoader getFiles = new FileLoader(files);
      getFiles.execute();
    }
    return files;
  }

  public final MutableLiveData<ArrayList<DocumentItem>> loadDocuments() {
    MutableLiveData<ArrayList<DocumentItem>> documents = this.documents;
    if (!DocumentLoader.loading.get() && AppInfo.isEmpty(documents.getValue()) && !Main2Activity.needsStoragePermission()) {
      DocumentLoader.loading.set(true);
      DocumentLoader getDocuments = new DocumentLoader(documents);
      getDocuments.execute();
    }
    return documents;
  }

  public final MutableLiveData<ArrayList<AudioItem>> loadAudios() {
    MutableLiveData<ArrayList<AudioItem>> audios = this.audios;
    if (!AudioQueryHandler.loading.get() && AppInfo.isEmpty(audios.getValue()) && !Main2Activity.needsStoragePermission()) {
      AudioQueryHandler.loading.set(true);
      AudioQueryHandler getAudios = new AudioQueryHandler(App.instance.getContentResolver(), audios);
      // Queries external audio asynchronously with token 5 for size, display name, date added, id,
      // MIME type, artist, data path and duration, newest modification first; results arrive in
      // AudioQueryHandler.
      getAudios.startQuery(5, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_size", "_display_name",
              "date_added", "_id", "mime_type", "artist", "_data", "duration"}, null, null,
              MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
    return audios;
  }

  public final MutableLiveData<ArrayList<VideoItem>> loadVideos() {
    MutableLiveData<ArrayList<VideoItem>> videos = this.videos;
    if (!VideoQueryHandler.loading.get() && AppInfo.isEmpty(videos.getValue()) && !Main2Activity.needsStoragePermission()) {
      VideoQueryHandler.loading.set(true);
      VideoQueryHandler getVideos = new VideoQueryHandler(App.instance.getContentResolver(), videos);
      // Same pattern for video with token 3, without the artist column.
      getVideos.startQuery(3, null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_size", "_display_name",
              "date_added", "_id", "_data", "mime_type", "duration"}, null, null,
              MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
    return videos;
  }

  /**
   * Set while a VIP order request is in flight so checkVip does not send another; both order
   * callbacks clear it.
   */
  public final AtomicBoolean payPending = new AtomicBoolean(false);

  /**
   * Empty marker type; VipPaymentCallback must implement it, since the order callbacks store one
   * in a PayCallback field.
   */
  public static abstract interface PayCallback {
  }

  /**
   * Returns at once for VIP users or while an order is pending. If needRefreshPayParam() is false
   * the Alipay runnable starts directly on a new thread for the callback's activity; otherwise an
   * order for "VIP" at "19.99" is created on the io scheduler and handled on the main thread by
   * VipOrderCallback or VipPayErrorCallback.
   */
  public final void checkVip(final VipPaymentCallback callback) {
    AppSetting appSetting = AppInitializer.instance.appSetting;
    if (appSetting.isVip()) {
      payPending.set(false);
      return;
    }

    if (payPending.get()) {
      return;
    }

    // 要等于true才走支付
    if (!appSetting.needRefreshPayParam()) {
      // With a null callback, as from loadAll, this branch only clears payPending.
      if (callback != null) {
        VipActivity activity = callback.activity;
        new Thread(new AlipayPayRunnable(activity)).start();
        activity.getLoadingDialog().dismiss();
      }
      payPending.set(false);
      return;
    }
    // Set before subscribing so a repeat call during the request returns early.
    payPending.set(true);
    AppInfo.getApi().createOrder("VIP", "19.99").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<>(
            new VipOrderCallback(this, callback),
            new VipPayErrorCallback(this, callback)
    ));
  }

  // True from loadAll until its loaders have all posted; the home screen waits on it before
  // opening the radar.
  public final AtomicBoolean loading = new AtomicBoolean(false);

  public PayCallback callback;

  public final void setCallback(PayCallback callback) {
    this.callback = callback;
  }

  /**
   * Called by each loader when it has posted; clears loading once none is running.
   */
  public final void onLoaderDone() {
    if (!AppLoader.loading.get() && !TextbookLoader.loading.get() && !FileLoader.loading.get()
            && !DocumentLoader.loading.get() && !AudioQueryHandler.loading.get() && !VideoQueryHandler.loading.get()) {
      loading.set(false);
    }
  }

  public final void loadAll() {
    // Set first, so that the onLoaderDone check at the end and later loader calls can clear it.
    loading.set(true);
    loadDocuments();
    loadApps();
    loadFiles();
    loadAudios();
    loadVideos();
    loadTextbooks();
    // Passing null means no activity is touched; the VIP state is checked and an order may still
    // be created.
    checkVip(null);
    // Runs once here as well, so if no loader is running after the calls above, loading clears
    // immediately instead of waiting for a loader that never started.
    onLoaderDone();
  }

  /**
   * Sums sizes across the cache lists, not the live ones; null lists add nothing. Returns the
   * formatted size, a time estimate in seconds (秒), minutes (分钟) or hours (小时) to one decimal, and
   * "true" or "false" for whether the total exceeds zero.
   */
  public final String[] calculateTotalSize() {
    long result = 0;
    ArrayList<DocumentItem> docs = documentsCache.getValue();
    if (docs != null) {
      for (DocumentItem item : docs) {
        result += item.getSize();
      }
    }

    ArrayList<VideoItem> vids = videosCache.getValue();
    if (vids != null) {
      for (VideoItem item : vids) {
        result += item.getSize();
      }
    }

    ArrayList<AudioItem> auds = audiosCache.getValue();
    if (auds != null) {
      for (AudioItem item : auds) {
        result += item.getSize();
      }
    }

    ArrayList<ApkInfo> aps = appsCache.getValue();
    if (aps != null) {
      for (ApkInfo item : aps) {
        result += item.getSize();
      }
    }

    ArrayList<FileItem> flis = filesCache.getValue();
    if (flis != null) {
      for (FileItem item : flis) {
        result += item.getSize();
      }
    }

    ArrayList<TextbookItem> texts = textbooksCache.getValue();
    // 教材按固定 1KB 计入
    if (texts != null && texts.size() > 0) {
      result += 1024;
    }

    String sizeText = AppInfo.formatSize(result);
    // 按每秒 10MB 估算所需时间
    double seconds = result / 1.048576E07;
    String timeText;
    if (seconds < 60.0) {
      // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 2.25 seconds becomes 2.3秒.
      timeText = new BigDecimal(seconds).setScale(1, 4).toString() + "秒";
    } else if (seconds < 3600.0) {
      timeText = new BigDecimal(seconds / 60.0).setScale(1, 4).toString() + "分钟";
    } else {
      timeText = new BigDecimal(seconds / (60.0 * 60.0)).setScale(1, 4).toString() + "小时";
    }

    // The third entry is "true" only when at least one byte or a textbook was counted.
    return new String[] {sizeText, timeText, result > 0 ? "true" : "false"};
  }
}
