/*
 * Lets the user tick app entries in a one-column list and shows "已选(selected/total)" as the title.
 * The items come from the static selectedItems, and selection is stored on each FileItem through
 * setSelected. Row taps toggle one item, and the header button selects or clears all. Both OK and
 * Back simply finish.
 */
package com.raltarel.ovh.activity.oldPhone;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.AppAdapter;
import ci.FileItem;
import ci.ItemAdapter;

import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

public class AppSelectActivity extends BaseActivity implements ItemAdapter.ItemClickListener<FileItem> {
    /**
     * Must be assigned before this activity is created, because onCreate reads it through
     * loadApps.
     */
    public static ArrayList<FileItem> selectedItems;
    public RecyclerView recyclerView;

    public AppAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_photo_select);
        setLightStatusBar(false);
        this.recyclerView = findViewById(R.id.Activity_VideoPhotoSelect_List);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.adapter = new AppAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItemClickListener(this);
        this.setOtherTitle("全选");
        this.loadApps();

        this.findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).setOnClickListener(this::onOkClicked);
        this.setBackButtonListener(this::onCloseClicked);
        this.setOtherButtonListener(this::toggleSelectAll);
    }

    public final void loadApps() {
        this.adapter.clear();
        this.adapter.addAll(selectedItems);
        // onCreate runs on the main thread, so runOnUiThread executes the refresh immediately.
        this.runOnUiThread(this::refreshSelection);
    }

    @Override
    public void onItemClick(ItemAdapter itemAdapter, int itemPosition, View itemView, FileItem item) {
        // Toggles the tapped item, recounts the whole list for the title, and redraws only that
        // row.
        item.setSelected(!item.isSelected());
        this.updateSelectionCount();
        itemAdapter.notifyItemChanged(itemPosition);
    }

    /**
     * Selection lives on the items themselves, so there is nothing to save before finishing.
     */
    private void onOkClicked(View view) {
        this.finish();
    }

    private void onCloseClicked(View view) {
        this.finish();
    }

    /**
     * Counts by a full scan of the adapter data; for example, 3 selected out of 10 gives
     * "已选(3/10)".
     */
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

    /**
     * If every item is selected, all are cleared; otherwise all are selected. For example, 2 of 5
     * selected becomes 5 of 5 and "已选(5/5)". An empty list counts as all selected and shows
     * "已选(0/0)".
     */
    private void toggleSelectAll(View view) {
        boolean allSelected = true;
        for (FileItem item : adapter.getData()) {
            if (!item.isSelected()) {
                allSelected = false;
                break;
            }
        }
        if (allSelected) {
            for (FileItem item : adapter.getData()) {
                item.setSelected(false);
            }
            this.setTitleText(String.format(Locale.getDefault(), "已选(0/%d)", adapter.getData().size()));
        } else {
            for (FileItem item : adapter.getData()) {
                item.setSelected(true);
            }
            this.setTitleText(String.format(Locale.getDefault(), "已选(%s/%d)", adapter.getData().size(), adapter.getData().size()));
        }
        this.adapter.notifyDataSetChanged();
    }
}
