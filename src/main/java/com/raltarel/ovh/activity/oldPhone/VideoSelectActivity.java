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
import java.util.Locale;

/**
 * Grid picker for videos, as the photo picker: it toggles the items of the static list that
 * OldSelectSendActivity's video loader fills, in place.
 */
public class VideoSelectActivity extends BaseActivity implements ItemAdapter.ItemClickListener<FileItem> {
    public static ArrayList<FileItem> selectedItems;
    public RecyclerView recyclerView;
    public PhotoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_photo_select);
        setLightStatusBar(false);
        this.recyclerView = findViewById(R.id.Activity_VideoPhotoSelect_List);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.recyclerView.setAdapter(this.adapter = new PhotoAdapter(this, 3, Glide.with(this)));
        this.adapter.setItemClickListener(this);
        this.setOtherTitle("全选");
        this.adapter.clear();
        this.adapter.addAll(selectedItems);
        this.runOnUiThread(this::refreshSelection);
        this.findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).setOnClickListener(view -> finish());
        this.setBackButtonListener(view -> finish());
        this.setOtherButtonListener(this::toggleSelectAll);
    }

    @Override
    public void onItemClick(ItemAdapter itemAdapter, int itemPosition, View itemView, FileItem item) {
        item.setSelected(!item.isSelected());
        this.updateSelectionCount();
        itemAdapter.notifyItemChanged(itemPosition);
    }

    public final void updateSelectionCount() {
        int count = 0;
        for (FileItem item : adapter.getData()) {
            if (item.isSelected())
                count++;
        }
        this.setTitleText(String.format(Locale.getDefault(), "已选(%d/%d)", count, adapter.getData().size()));
    }

    private void refreshSelection() {
        this.adapter.notifyDataSetChanged();
        this.updateSelectionCount();
    }

    /** Selects all, or clears all when every item is selected already. */
    private void toggleSelectAll(View view) {
        boolean allSelected = true;
        for (FileItem item : adapter.getData()) {
            allSelected &= item.isSelected();
        }
        for (FileItem item : adapter.getData()) {
            item.setSelected(!allSelected);
        }
        this.adapter.notifyDataSetChanged();
        this.updateSelectionCount();
    }
}
