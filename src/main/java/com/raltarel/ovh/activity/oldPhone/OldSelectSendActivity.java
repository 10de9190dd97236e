/*
 * Lets the user choose which kinds of data to send (photos, videos, contacts, call logs, apps,
 * audio, documents), shows their counts, combined size and an estimated time, and then passes a
 * JSON summary on to RadarWaitConnectActivity. Each kind has an int type code from 0 to 6, tied to
 * one SendTypeLayout row. Photo, video, app and audio lists load in the background at start and
 * are parked in the pickers' static fields; contacts, call logs and documents load only when their
 * row is tapped. Every selection change goes through updateTypeItems, which stores the per-type
 * selection and size and refreshes the total. sendData turns those stored selections into
 * AppConfig.sendQueue.
 */
package com.raltarel.ovh.activity.oldPhone;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ci.AlertDialogBuilder;
import ci.AppConfig;
import ci.AppUtil;
import ci.AppUtils;
import ci.AudioLoader;
import ci.CallLogLoader;
import ci.ContactsLoader;
import ci.DocumentLoader;
import ci.FileItem;
import ci.LogUtil;
import ci.PhotoLoader;
import ci.SessionInfo;
import ci.VideoLoader;

import com.cyrilin.core.CoreApplication;
import com.google.gson.Gson;
import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;
import com.raltarel.ovh.widget.SendTypeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldSelectSendActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<FileItem>>, View.OnClickListener {
   /**
    * Request codes given to each picker and matched in onActivityResult to decide which type's
    * static list to read back.
    */
   public static final int REQUEST_APP_SELECT = 553;
   public static final int REQUEST_AUDIO_SELECT = 552;
   public static final int REQUEST_DOCUMENT_SELECT = 551;
   public static final int REQUEST_PHOTO_SELECT = 558;
   public static final int REQUEST_VIDEO_SELECT = 554;
   /**
    * Set to true on the first tap of the document row. After that, start-up no longer shows the
    * free-trial offer, and a later tap opens the document picker directly instead of loading
    * again.
    */
   public boolean documentLoading;
   public LoaderManager fileSelector;
   public TextView hourText;
   public TextView hourUnitText;
   public TextView minuteText;
   public TextView minuteUnitText;
   public TextView secondText;
   public TextView secondUnitText;
   /**
    * Byte size of the current selection per type code; updateTotalSize sums these into totalBytes.
    */
   public HashMap<Integer, Long> sizeByType;
   /**
    * Selected items per type code. An entry exists only once updateTypeItems has run for that
    * type, and sendData skips types that have no entry.
    */
   public HashMap<Integer, ArrayList<FileItem>> selectedByType;
   public TextView totalSizeText;
   /**
    * Set to the sum of sizeByType by updateTotalSize; sendData then adjusts it in place for
    * contact and call-log batches before reporting it.
    */
   public long totalBytes;
   public TextView totalSizeUnitText;
   /**
    * Type code to row: 0 photos, 1 videos, 2 contacts, 3 call logs, 4 apps, 5 audio, 6 documents,
    * filled in onCreate. A row status of 1 means it has a selection and 0 means it has none; the
    * send-button checks read these statuses.
    */
   public HashMap<Integer, SendTypeLayout> typeLayouts;

   public OldSelectSendActivity() {
      this.typeLayouts = new HashMap<Integer, SendTypeLayout>();
      this.sizeByType = new HashMap<Integer, Long>();
      this.selectedByType = new HashMap<Integer, ArrayList<FileItem>>();
      this.totalBytes = 0L;
      this.documentLoading = false;
   }

   /**
    * onLoadFinished checks only whether the FreeGet key exists, so once this runs the offer is not
    * shown again.
    */
   public static void grantFreeTrial(DialogInterface dialog, int which) {
      CoreApplication.getPreferences().edit().putBoolean("FreeGet", true).apply();
      dialog.cancel();
   }

   /**
    * Answer to the call-logs-without-contacts question: closes the dialog, then sends.
    */
   private void confirmSendWithoutContacts(DialogInterface dialog, int which) {
      dialog.cancel();
      this.sendData();
   }

   /**
    * The app-package notice has only this button, so dismissing it still sends everything that is
    * selected.
    */
   private void confirmSendWithoutApps(DialogInterface dialog, int which) {
      dialog.cancel();
      this.sendData();
   }

   public static void onThinkAgainClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }

   public static void onDismissClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }

   /**
    * Types are visited in the fixed order below, and only those with an entry in selectedByType
    * are included. Each included type adds a {"Type", "Num"} object to the summary, where Num is
    * the number of selected items, not the number of queue entries.
    */
   public final void sendData() {
      this.sessionHelper.showLoading("请稍后");

      try {
         // Cleared first so that entries from an earlier attempt do not stay in the shared queue.
         AppConfig.sendQueue.clear();
         JSONObject sendInfo = new JSONObject();
         JSONArray typeArray = new JSONArray();
         // Order in which the selected types are queued for sending
         int[] sendOrder = new int[]{4, 1, 5, 6, 0, 2, 3};

         for(int index = 0; index < sendOrder.length; ++index) {
            int type = sendOrder[index];
            if (this.selectedByType.containsKey(type)) {
               ArrayList<FileItem> items = this.selectedByType.get(type);
               // File-like types are queued one item per entry, walking the list from its end, so
               // the last item in the list is queued first.
               if (type == 0 || type == 1 || type == 4 || type == 5 || type == 6) {
                  JSONObject typeInfo = new JSONObject();
                  typeInfo.put("Type", type);
                  typeInfo.put("Num", items.size());
                  typeArray.put(typeInfo);

                  for(int position = items.size() - 1; position >= 0; --position) {
                     AppConfig.sendQueue.add(items.get(position));
                  }
               } else if (type == 2 || type == 3) {
                  JSONObject typeInfo = new JSONObject();
                  typeInfo.put("Type", type);
                  typeInfo.put("Num", items.size());
                  typeArray.put(typeInfo);
                  // Contacts and call logs are packed as JSON in batches of 30 entries
                  ArrayList<FileItem> batch = new ArrayList<FileItem>();
                  FileItem batchItem = new FileItem();
                  batchItem.setType(type);
                  Gson gson = AppUtils.getGson();
                  Iterator<FileItem> iterator = items.iterator();

                  while(iterator.hasNext()) {
                     FileItem item = iterator.next();
                     // Each record's own size leaves the total, and the batch item's getSize() is
                     // added back once the batch length is set.
                     this.totalBytes -= item.getSize();
                     batch.add(item);
                     // Example: 65 selected contacts make two full batches of 30 here, and the
                     // loop below flushes the last 5. That gives three queue entries, while Num
                     // stays 65.
                     if (batch.size() >= 30) {
                        batchItem.setData(gson.toJson(batch));
                        // The length is set to twice the character count of the batch's JSON
                        // string.
                        batchItem.setLength(batchItem.getData().length() * 2);
                        this.totalBytes += batchItem.getSize();
                        AppConfig.sendQueue.add(batchItem);
                        batch.clear();
                        // A fresh FileItem is needed because the previous one is already in the
                        // queue; reusing it would overwrite that entry's data.
                        batchItem = new FileItem();
                        batchItem.setType(type);
                     }
                  }

                  // Flushes the final partial batch. An empty selection queues nothing here but
                  // still reports Num 0.
                  if (batch.size() > 0) {
                     batchItem.setData(gson.toJson(batch));
                     batchItem.setLength(batchItem.getData().length() * 2);
                     this.totalBytes += batchItem.getSize();
                     AppConfig.sendQueue.add(batchItem);
                     batch.clear();
                     batchItem = new FileItem();
                     batchItem.setType(type);
                  }
               }
            }
         }

         // TotalTime uses the same AppConfig.BYTES_PER_SECOND rate as the on-screen estimate in
         // updateTotalSize.
         sendInfo.put("TotalSize", this.totalBytes);
         sendInfo.put("TotalTime", this.totalBytes / AppConfig.BYTES_PER_SECOND);
         sendInfo.put("Data", typeArray);
         // Reached only if every put succeeded. A JSONException is only printed, and the screen is
         // not left.
         this.startRadarWait(sendInfo.toString());
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   /**
    * Recomputes totalBytes from scratch instead of adjusting it, so calling it after any per-type
    * change keeps the total consistent.
    */
   public final void updateTotalSize() {
      this.totalBytes = 0L;

      Map.Entry<Integer, Long> entry;
      for(Iterator<Map.Entry<Integer, Long>> iterator = this.sizeByType.entrySet().iterator(); iterator.hasNext(); this.totalBytes += entry.getValue()) {
         entry = iterator.next();
      }

      // formatSizeParts returns the number and the unit as separate strings for the two text
      // views.
      String[] sizeParts = AppUtils.formatSizeParts(this.totalBytes);
      this.totalSizeText.setText(sizeParts[0]);
      this.totalSizeUnitText.setText(sizeParts[1]);
      // With nothing selected, only the seconds field stays visible, and it shows "-" without a
      // unit.
      if (this.totalBytes == 0L) {
         this.hourText.setVisibility(View.GONE);
         this.hourUnitText.setVisibility(View.GONE);
         this.minuteText.setVisibility(View.GONE);
         this.minuteUnitText.setVisibility(View.GONE);
         this.secondText.setVisibility(View.VISIBLE);
         this.secondUnitText.setVisibility(View.GONE);
         this.secondText.setText("-");
      } else {
         // The estimate is split into hour, minute and second parts; a zero hour or minute part
         // hides that field and its unit.
         int[] timeParts = AppUtils.splitTime(this.totalBytes / AppConfig.BYTES_PER_SECOND);
         if (timeParts[0] > 0) {
            this.hourText.setText(String.valueOf(timeParts[0]));
            this.hourText.setVisibility(View.VISIBLE);
            this.hourUnitText.setVisibility(View.VISIBLE);
         } else {
            this.hourText.setVisibility(View.GONE);
            this.hourUnitText.setVisibility(View.GONE);
         }

         if (timeParts[1] > 0) {
            this.minuteText.setText(String.valueOf(timeParts[1]));
            this.minuteText.setVisibility(View.VISIBLE);
            this.minuteUnitText.setVisibility(View.VISIBLE);
         } else {
            this.minuteText.setVisibility(View.GONE);
            this.minuteUnitText.setVisibility(View.GONE);
         }

         // A zero seconds part still shows "1", so a nonzero total never reads as no time. This
         // also happens when hours or minutes are present: parts {0, 2, 0} display as 2 minutes
         // and 1 second.
         if (timeParts[2] > 0) {
            this.secondText.setText(String.valueOf(timeParts[2]));
            this.secondText.setVisibility(View.VISIBLE);
            this.secondUnitText.setVisibility(View.VISIBLE);
         } else {
            this.secondText.setText("1");
            this.secondText.setVisibility(View.VISIBLE);
            this.secondUnitText.setVisibility(View.VISIBLE);
         }
      }

   }

   /**
    * Rebuilds one type's stored selection from its full item list, keeping only items whose
    * isSelected() is true and summing their sizes. countOnly picks the label: "(total)" as used
    * for contacts and call logs, or "(selected/total)" for picker types. Any selection sets the
    * row status to 1; otherwise the status is 0 and the size is cleared. Example: 12 of 40 photos
    * selected with countOnly false shows "(12/40)". Afterwards the total is refreshed, and for
    * types 2 and 3 the session's contact or call-log count is updated.
    */
   public final void updateTypeItems(int type, ArrayList<FileItem> items, boolean countOnly) {
      ArrayList<FileItem> selected;
      if (this.selectedByType.containsKey(type)) {
         selected = this.selectedByType.get(type);
         selected.clear();
      } else {
         selected = new ArrayList<FileItem>();
      }

      long size = 0L;

      for(FileItem item : items) {
         if (item.isSelected()) {
            selected.add(item);
            size += item.getSize();
         }
      }

      // An empty items list, as passed when a selected contacts or call-log row is tapped, leaves
      // no selection, size 0, status 0 and the label "(0)".
      if (countOnly) {
         if (selected.size() > 0) {
            this.typeLayouts.get(type).setSize(AppUtils.formatSize(size)).setCountText(String.format(Locale.getDefault(), "(%d)", items.size())).setStatus(1);
         } else {
            this.typeLayouts.get(type).setSize((String)null).setCountText(String.format(Locale.getDefault(), "(%d)", items.size())).setStatus(0);
         }
      } else if (selected.size() > 0) {
         this.typeLayouts.get(type).setSize(AppUtils.formatSize(size)).setCountText(String.format(Locale.getDefault(), "(%d/%d)", selected.size(), items.size())).setStatus(1);
      } else {
         this.typeLayouts.get(type).setSize((String)null).setCountText(String.format(Locale.getDefault(), "(%d/%d)", 0, items.size())).setStatus(0);
      }

      this.sizeByType.put(type, size);
      this.selectedByType.put(type, selected);
      this.updateTotalSize();
      if (type == 2) {
         AppConfig.sessionInfo.setContactCount(selected.size());
      } else if (type == 3) {
         AppConfig.sessionInfo.setCallLogCount(selected.size());
      }

   }

   private void closeActivity(View view) {
      this.finish();
   }

   /**
    * Routes taps by view id. The contacts and call-log rows act as toggles: a selected row is
    * cleared with an empty list, and an unselected one starts its loader, whose result arrives in
    * onLoadFinished. The other type rows open their picker for a result.
    */
   @Override
   public void onClick(View view) {
      Intent intent;
      if (view.getId() == R.id.Activity_OldSelectSend_Type_Video) {
         intent = new Intent(this, VideoSelectActivity.class);
         this.startActivityForResult(intent, REQUEST_VIDEO_SELECT);
         AppUtils.logEvent("old_video");
      } else if (view.getId() == R.id.Activity_OldSelectSend_Type_Photo) {
         intent = new Intent(this, PhotoSelectActivity.class);
         this.startActivityForResult(intent, REQUEST_PHOTO_SELECT);
         AppUtils.logEvent("old_photo");
      } else if (view.getId() == R.id.Activity_OldSelectSend_Type_Contacts) {
         if (this.typeLayouts.get(2).getStatus() == 1) {
            this.updateTypeItems(2, new ArrayList<FileItem>(), true);
         } else {
            this.fileSelector.initLoader(1685, (Bundle)null, this);
         }

         AppUtils.logEvent("old_contacts");
      } else if (view.getId() == R.id.Activity_OldSelectSend_Type_CallLog) {
         if (this.typeLayouts.get(3).getStatus() == 1) {
            this.updateTypeItems(3, new ArrayList<FileItem>(), true);
         } else {
            this.fileSelector.initLoader(1686, (Bundle)null, this);
         }

         AppUtils.logEvent("old_calllog");
      } else if (view.getId() == R.id.Activity_OldSelectSend_Type_App) {
         intent = new Intent(this, AppSelectActivity.class);
         this.startActivityForResult(intent, REQUEST_APP_SELECT);
         AppUtils.logEvent("old_app");
      } else if (view.getId() == R.id.Activity_OldSelectSend_Type_Audio) {
         intent = new Intent(this, AudioSelectActivity.class);
         this.startActivityForResult(intent, REQUEST_AUDIO_SELECT);
         AppUtils.logEvent("old_audio");
      } else if (view.getId() == R.id.Activity_OldSelectSend_Type_Document) {
         // The first tap only starts document loading behind a loading dialog; onLoadFinished
         // opens the picker once the list arrives.
         if (this.documentLoading) {
            intent = new Intent(this, DocumentSelectActivity.class);
            this.startActivityForResult(intent, REQUEST_DOCUMENT_SELECT);
            AppUtils.logEvent("old_document");
         } else {
            this.sessionHelper.showLoading("正在查找文档，请稍后");
            this.documentLoading = true;
            this.fileSelector.initLoader(1684, (Bundle)null, this);
         }
      } else if (view.getId() == R.id.Activity_OldSelectSend_Btn_Send) {
         // The checks run in order, and only the first match shows a dialog: nothing selected,
         // then call logs without contacts, then apps selected. Only the direct path below logs
         // the send event.
         if (this.totalBytes <= 0L) {
            (new AlertDialogBuilder(this, "请先选择要发送的资料")).setTitle("提示").setPositiveButton((dialog, which) -> onDismissClick(dialog, which), "确认").show();
         } else if (this.typeLayouts.get(3).getStatus() == 1 && this.typeLayouts.get(2).getStatus() == 0) {
            (new AlertDialogBuilder(this, "确认只导入通话记录不导入联系人吗?")).setTitle("提示").setPositiveButton((dialog, which) -> onThinkAgainClick(dialog, which), "再想想").setNegativeButton((dialog, which) -> confirmSendWithoutContacts(dialog, which), "确认").show();
         } else if (this.typeLayouts.get(4).getStatus() == 1) {
            (new AlertDialogBuilder(this, "因为系统安全问题，只能发送应用安装包\n无法发送应用数据!")).setTitle("提示").setPositiveButton((dialog, which) -> confirmSendWithoutApps(dialog, which), "继续发送").show();
         } else {
            this.sendData();
            AppUtils.logEvent("old_send");
         }
      }

   }

   /**
    * Clears the pickers' static lists so the loaders below fill them afresh, maps type codes to
    * rows, and makes this activity the click listener of every row. Only the photo, video, app and
    * audio loaders start here. The loading dialog stays up until onLoadFinished has all four
    * lists.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_old_select_send);
      this.setLightStatusBar(false);
      AppSelectActivity.selectedItems = null;
      AudioSelectActivity.selectedItems = null;
      DocumentSelectActivity.selectedItems = null;
      PhotoSelectActivity.selectedPhotos = null;
      VideoSelectActivity.selectedItems = null;
      this.totalSizeText = (TextView)this.findViewById(R.id.Activity_OldSelectSend_Txt_TotalSize);
      this.totalSizeUnitText = (TextView)this.findViewById(R.id.Activity_OldSelectSend_Txt_TotalSizeT);
      this.hourText = (TextView)this.findViewById(R.id.Activity_OldSelectSend_Txt_TimeHour);
      this.hourUnitText = (TextView)this.findViewById(R.id.Activity_OldSelectSend_Txt_TimeHourT);
      this.minuteText = (TextView)this.findViewById(R.id.Activity_OldSelectSend_Txt_TimeMinute);
      this.minuteUnitText = (TextView)this.findViewById(R.id.Activity_OldSelectSend_Txt_TimeMinuteT);
      this.secondText = (TextView)this.findViewById(R.id.Activity_OldSelectSend_Txt_TimeSecond);
      this.secondUnitText = (TextView)this.findViewById(R.id.Activity_OldSelectSend_Txt_TimeSecondT);
      this.typeLayouts.put(2, (SendTypeLayout)this.findViewById(R.id.Activity_OldSelectSend_Type_Contacts));
      this.typeLayouts.put(3, (SendTypeLayout)this.findViewById(R.id.Activity_OldSelectSend_Type_CallLog));
      this.typeLayouts.put(0, (SendTypeLayout)this.findViewById(R.id.Activity_OldSelectSend_Type_Photo));
      this.typeLayouts.put(1, (SendTypeLayout)this.findViewById(R.id.Activity_OldSelectSend_Type_Video));
      this.typeLayouts.put(4, (SendTypeLayout)this.findViewById(R.id.Activity_OldSelectSend_Type_App));
      this.typeLayouts.put(5, (SendTypeLayout)this.findViewById(R.id.Activity_OldSelectSend_Type_Audio));
      this.typeLayouts.put(6, (SendTypeLayout)this.findViewById(R.id.Activity_OldSelectSend_Type_Document));
      Iterator<Map.Entry<Integer, SendTypeLayout>> iterator = this.typeLayouts.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<Integer, SendTypeLayout> entry = iterator.next();
         entry.getValue().setOnClickListener(this);
      }

      this.typeLayouts.get(0).setLabel("照片");
      this.typeLayouts.get(1).setLabel("视频");
      this.typeLayouts.get(2).setLabel("联系人");
      this.typeLayouts.get(3).setLabel("通话记录");
      this.typeLayouts.get(4).setLabel("应用");
      this.typeLayouts.get(5).setLabel("音乐");
      this.typeLayouts.get(6).setLabel("办公文档");
      // reset() is applied only to the contacts and call-log rows, which are filled on tap rather
      // than at start.
      this.typeLayouts.get(2).reset();
      this.typeLayouts.get(3).reset();
      this.setBackButtonListener((view) -> closeActivity(view));
      this.setTitleText("选择要发送的资料");
      PhotoSelectActivity.selectedPhotos = null;
      VideoSelectActivity.selectedItems = null;
      AppSelectActivity.selectedItems = null;
      this.fileSelector = LoaderManager.getInstance(this);
      this.fileSelector.initLoader(1680, (Bundle)null, this);
      this.fileSelector.initLoader(1681, (Bundle)null, this);
      this.fileSelector.initLoader(1682, (Bundle)null, this);
      this.fileSelector.initLoader(1683, (Bundle)null, this);
      this.findViewById(R.id.Activity_OldSelectSend_Btn_Send).setOnClickListener(this);
      // A new SessionInfo for each visit; updateTypeItems keeps its contact and call-log counts
      // current.
      AppConfig.sessionInfo = new SessionInfo();
      this.sessionHelper.showLoading("请稍后");
   }

   /**
    * Maps each loader id to a loader. Ids 1684 to 1686 are started only from onClick, and any
    * other id returns null.
    */
   @Override
   @NonNull
   public Loader<ArrayList<FileItem>> onCreateLoader(int id, @Nullable Bundle args) {
      if (id == 1680) {
         return new PhotoLoader(this);
      } else if (id == 1681) {
         return new VideoLoader(this);
      } else if (id == 1685) {
         return new ContactsLoader(this);
      } else if (id == 1686) {
         return new CallLogLoader(this);
      } else if (id == 1682) {
         return new AppUtil(this);
      } else if (id == 1683) {
         return new AudioLoader(this);
      } else {
         return id == 1684 ? new DocumentLoader(this) : null;
      }
   }

   /**
    * Each result is handled once, and its loader is destroyed. For picker types, the static list
    * is filled only while it is still null, so a repeated delivery cannot replace a list the
    * picker has already marked. Contacts and call logs go straight to updateTypeItems, taking
    * their selection from the loaded items' flags.
    */
   @Override
   public void onLoadFinished(@NonNull Loader<ArrayList<FileItem>> loader, ArrayList<FileItem> items) {
      LogUtil.log("Loader完成:" + loader.getId());
      if (loader instanceof PhotoLoader && PhotoSelectActivity.selectedPhotos == null) {
         this.fileSelector.destroyLoader(1680);
         PhotoSelectActivity.selectedPhotos = items;
         this.typeLayouts.get(0).setCountText(String.format(Locale.getDefault(), "(%d/%d)", 0, items.size()));
      } else if (loader instanceof VideoLoader && VideoSelectActivity.selectedItems == null) {
         this.fileSelector.destroyLoader(1681);
         VideoSelectActivity.selectedItems = items;
         this.typeLayouts.get(1).setCountText(String.format(Locale.getDefault(), "(%d/%d)", 0, items.size()));
      } else if (loader instanceof ContactsLoader) {
         this.fileSelector.destroyLoader(1685);
         String countText = String.format(Locale.getDefault(), "(%d)", items.size());
         this.typeLayouts.get(2).setCountText(countText);
         this.updateTypeItems(2, items, true);
      } else if (loader instanceof CallLogLoader) {
         this.fileSelector.destroyLoader(1686);
         String countText = String.format(Locale.getDefault(), "(%d)", items.size());
         this.typeLayouts.get(3).setCountText(countText);
         this.updateTypeItems(3, items, true);
      } else if (loader instanceof AppUtil && AppSelectActivity.selectedItems == null) {
         this.fileSelector.destroyLoader(1682);
         AppSelectActivity.selectedItems = items;
         this.typeLayouts.get(4).setCountText(String.format(Locale.getDefault(), "(%d/%d)", 0, items.size()));
      } else if (loader instanceof AudioLoader && AudioSelectActivity.selectedItems == null) {
         this.fileSelector.destroyLoader(1683);
         AudioSelectActivity.selectedItems = items;
         this.typeLayouts.get(5).setCountText(String.format(Locale.getDefault(), "(%d/%d)", 0, items.size()));
      } else if (loader instanceof DocumentLoader && DocumentSelectActivity.selectedItems == null) {
         this.fileSelector.destroyLoader(1684);
         DocumentSelectActivity.selectedItems = items;
         this.typeLayouts.get(6).setCountText(String.format(Locale.getDefault(), "(%d/%d)", 0, items.size()));
      }

      // Start-up is complete once photos, videos, apps and audio are all loaded. Before any
      // document request, this hides the loading dialog and offers the free trial if the FreeGet
      // key is absent. After a request, it waits for the document list and opens the picker only
      // if the loading dialog is still shown.
      if (PhotoSelectActivity.selectedPhotos != null && VideoSelectActivity.selectedItems != null && AppSelectActivity.selectedItems != null && AudioSelectActivity.selectedItems != null) {
         if (!this.documentLoading) {
            this.sessionHelper.hideLoading();
            if (!CoreApplication.getPreferences().contains("FreeGet")) {
               (new AlertDialogBuilder(this, "以为您提供免费传100M文件服务，仅一次机会")).setTitle("免费试用").setPositiveButton((dialog, which) -> grantFreeTrial(dialog, which), "立即领取").show();
            }
         } else if (DocumentSelectActivity.selectedItems != null && this.sessionHelper.isLoadingShown()) {
            this.sessionHelper.hideLoading();
            Intent intent = new Intent(this, DocumentSelectActivity.class);
            this.startActivityForResult(intent, REQUEST_DOCUMENT_SELECT);
            AppUtils.logEvent("old_document");
         }
      }

   }

   @Override
   public void onLoaderReset(@NonNull Loader<ArrayList<FileItem>> loader) {
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The picker's result code is ignored, so back and OK both apply whatever the static list
      // now holds.
      if (requestCode == REQUEST_PHOTO_SELECT) {
         this.updateTypeItems(0, PhotoSelectActivity.selectedPhotos, false);
      } else if (requestCode == REQUEST_VIDEO_SELECT) {
         this.updateTypeItems(1, VideoSelectActivity.selectedItems, false);
      } else if (requestCode == REQUEST_APP_SELECT) {
         this.updateTypeItems(4, AppSelectActivity.selectedItems, false);
      } else if (requestCode == REQUEST_AUDIO_SELECT) {
         this.updateTypeItems(5, AudioSelectActivity.selectedItems, false);
      } else if (requestCode == REQUEST_DOCUMENT_SELECT) {
         this.updateTypeItems(6, DocumentSelectActivity.selectedItems, false);
      }

   }

   @Override
   public void onSessionExpired() {
   }

   /**
    * Passes the summary JSON as the "SendData" extra and finishes, so going back from the waiting
    * screen does not return here.
    */
   public void startRadarWait(String sendData) {
      Intent intent = new Intent(this, RadarWaitConnectActivity.class);
      intent.putExtra("SendData", sendData);
      LogUtil.log("发送的文件" + sendData);
      this.startActivity(intent);
      this.finish();
   }
}
