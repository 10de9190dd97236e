/*
 * Lets the user tick document files in a vertical list and shows the count as "已选(selected/total)"
 * in the title. Entries come from the static selectedItems, and selection is recorded on each
 * FileItem through setSelected. Tapping a row toggles it, and the header button selects or clears
 * everything. OK and Back both just finish.
 */
package com.raltarel.ovh.activity.oldPhone;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.FileAdapter;
import ci.FileItem;
import ci.ItemAdapter;

import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

public class DocumentSelectActivity extends BaseActivity implements ItemAdapter.ItemClickListener<FileItem> {

    public static boolean tipShown;
    /**
     * Must be assigned before this activity starts, because loadDocuments reads it during
     * onCreate.
     */
    public static ArrayList<FileItem> selectedItems;
    public RecyclerView recyclerView;

    public FileAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_video_photo_select);

        this.setLightStatusBar(false);

        this.recyclerView = (RecyclerView) this.findViewById(R.id.Activity_VideoPhotoSelect_List);
        // A default LinearLayoutManager gives a vertical single-column list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new FileAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItemClickListener(this);

        this.setOtherTitle("全选");
        this.loadDocuments();

        this.findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).setOnClickListener(this::onOkClicked);
        this.setBackButtonListener(this::onCloseClicked);
        this.setOtherButtonListener(this::toggleSelectAll);
    }

    public final void loadDocuments() {
        this.adapter.clear();
        this.adapter.addAll(selectedItems);
        // Runs at once because onCreate is already on the main thread; it redraws the list and
        // sets the initial count title.
        this.runOnUiThread(this::refreshSelection);
    }

    @Override
    public void onItemClick(ItemAdapter itemAdapter, int itemPosition, View itemView, FileItem item) {
        // Only the tapped row is redrawn, but the count title is rebuilt from a full scan.
        item.setSelected(!item.isSelected());
        this.updateSelectionCount();
        itemAdapter.notifyItemChanged(itemPosition);
    }

    /**
     * Selection state already lives on the items, so OK needs only to close.
     */
    private void onOkClicked(View view) {
        this.finish();
    }

    private void onCloseClicked(View view) {
        this.finish();
    }

    /**
     * For example, 2 ticked documents out of 7 show "已选(2/7)".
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
     * Clears all items when every one is selected (true for an empty list, giving "已选(0/0)");
     * otherwise selects all, so 3 of 8 becomes "已选(8/8)".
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
