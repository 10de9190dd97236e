/*
 * A three-column photo picker that works on the static selectedPhotos list, which
 * OldSelectSendActivity fills from its loader and reads again when this screen closes. Each tap
 * flips an item's isSelected flag, and the title shows the selected/total count. OK and back both
 * only finish, so no result code carries the choice; the flags do.
 */
package com.raltarel.ovh.activity.oldPhone;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.FileItem;
import ci.ItemAdapter;
import ci.PhotoAdapter;

import com.bumptech.glide.Glide;
import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class PhotoSelectActivity extends BaseActivity implements ItemAdapter.ItemClickListener<FileItem> {
   /**
    * Set by OldSelectSendActivity when its photo loader finishes, and reset to null in that
    * activity's onCreate.
    */
   public static ArrayList<FileItem> selectedPhotos;
   public PhotoAdapter photoAdapter;
   public RecyclerView photoList;

   public final void loadPhotos() {
      this.photoAdapter.clear();
      this.photoAdapter.addAll(selectedPhotos);
      // The full adapter refresh and the title count are posted to the UI thread after the items
      // are added.
      this.runOnUiThread(() -> PhotoSelectActivity.this.refreshAfterSelectAll());
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_video_photo_select);
      this.setLightStatusBar(false);
      this.photoList = (RecyclerView)this.findViewById(R.id.Activity_VideoPhotoSelect_List);
      GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
      this.photoList.setHasFixedSize(true);
      this.photoList.setLayoutManager(layoutManager);
      this.photoList.setAdapter(this.photoAdapter = new PhotoAdapter(this, 3, Glide.with(this)));
      this.photoAdapter.setItemClickListener(this);
      this.setOtherTitle("全选");
      this.loadPhotos();
      this.findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).setOnClickListener((view) -> onOkClick(view));
      this.setBackButtonListener((view) -> onBackClick(view));
      this.setOtherButtonListener((view) -> toggleSelectAll(view));
   }

   @Override
   public void onItemClick(ItemAdapter adapter, int position, View view, FileItem item) {
      // The flipped flag is the only record of the choice; the caller reads it back from
      // selectedPhotos.
      item.setSelected(item.isSelected() ^ true);
      this.updateSelectedCount();
      adapter.notifyItemChanged(position);
   }

   private void onBackClick(View view) {
      this.finish();
   }

   private void onOkClick(View view) {
      this.finish();
   }

   private void refreshAfterSelectAll() {
      this.photoAdapter.notifyDataSetChanged();
      this.updateSelectedCount();
   }

   /**
    * If every item is already selected, all are cleared; otherwise all become selected. An empty
    * list counts as all selected, so the title ends as 0 of 0.
    */
   private void toggleSelectAll(View view) {
      Iterator<FileItem> iterator = this.photoAdapter.getData().iterator();

      boolean allSelected;
      while(true) {
         if (!iterator.hasNext()) {
            allSelected = true;
            break;
         }

         if (!iterator.next().isSelected()) {
            allSelected = false;
            break;
         }
      }

      Iterator<FileItem> itemIterator;
      if (allSelected) {
         itemIterator = this.photoAdapter.getData().iterator();

         while(itemIterator.hasNext()) {
            itemIterator.next().setSelected(false);
         }

         this.setTitleText(String.format(Locale.getDefault(), "已选(0/%d)", this.photoAdapter.getData().size()));
      } else {
         itemIterator = this.photoAdapter.getData().iterator();

         while(itemIterator.hasNext()) {
            itemIterator.next().setSelected(true);
         }

         this.setTitleText(String.format(Locale.getDefault(), "已选(%s/%d)", this.photoAdapter.getData().size(), this.photoAdapter.getData().size()));
      }

      this.photoAdapter.notifyDataSetChanged();
   }

   /**
    * Recounts all items on each call, so the title stays correct after both single taps and bulk
    * changes.
    */
   public final void updateSelectedCount() {
      int selectedCount = 0;

      FileItem item;
      for(Iterator<FileItem> iterator = this.photoAdapter.getData().iterator(); iterator.hasNext(); selectedCount += item.isSelected() ? 1 : 0) {
         item = iterator.next();
      }

      this.setTitleText(String.format(Locale.getDefault(), "已选(%d/%d)", selectedCount, this.photoAdapter.getData().size()));
   }
}
