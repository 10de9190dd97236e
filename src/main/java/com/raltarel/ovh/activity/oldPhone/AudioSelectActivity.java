/*
 * Lets the user tick audio files in a vertical list and shows "已选(selected/total)" as the title.
 * The list is filled from the static selectedItems, and each selection is kept on its FileItem
 * through setSelected. Row taps toggle one item, and the header button selects or clears all. The
 * first time this screen opens in a process, a dialog notes that only standard audio formats are
 * supported.
 */
package com.raltarel.ovh.activity.oldPhone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.AlertDialogBuilder;
import ci.FileAdapter;
import ci.FileItem;
import ci.ItemAdapter;

import com.raltarel.ovh.R;
import com.raltarel.ovh.base.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

public class AudioSelectActivity extends BaseActivity implements ItemAdapter.ItemClickListener<FileItem> {

    /**
     * Must be set before launch; loadAudioList copies its entries into the adapter in onCreate.
     */
    public static ArrayList<FileItem> selectedItems;
    /**
     * Static, so the format notice appears once per process and again only after the process
     * restarts.
     */
    public static boolean tipShown = false;
    public RecyclerView recyclerView;

    public FileAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_video_photo_select);

        this.setLightStatusBar(false);

        this.recyclerView = (RecyclerView) this.findViewById(R.id.Activity_VideoPhotoSelect_List);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new FileAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItemClickListener(this);

        this.setOtherTitle("全选");
        this.loadAudioList();

        // The OK button is bound to onCloseClicked and Back to onOkClicked; both only finish, so
        // the crossed wiring has no visible effect.
        this.findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).setOnClickListener(this::onCloseClicked);
        this.setBackButtonListener(this::onOkClicked);
        this.setOtherButtonListener(this::toggleSelectAll);

        if (!tipShown) {
            tipShown = true;
            new AlertDialogBuilder(this, "因版权问题只支持MP3、WAV、FLAC等标准格式，不支持QQ音乐、网易云音乐等私有格式")
                    .setTitle("提示")
                    .setPositiveButton(AudioSelectActivity::dismissTipDialog, "知道了")
                    .show();
        }
    }

    /**
     * Only closes the notice; no choice is stored.
     */
    public static void dismissTipDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void refreshAdapter() {
        this.adapter.notifyDataSetChanged();
        this.updateSelectionCount();
    }

    @Override
    public void onItemClick(ItemAdapter itemAdapter, int itemPosition, View itemView, FileItem item) {
        // Flips the tapped item, recounts all items for the title, and redraws only that row.
        item.setSelected(!item.isSelected());
        this.updateSelectionCount();
        itemAdapter.notifyItemChanged(itemPosition);
    }

    private void onOkClicked(View view) {
        this.finish();
    }

    private void onCloseClicked(View view) {
        this.finish();
    }

    /**
     * Scans every item; for example, 4 ticked out of 12 shows "已选(4/12)".
     */
    public final void updateSelectionCount() {

        int count = 0;
        for (FileItem item : adapter.getData()) {
            if (item.isSelected())
                count++;
        }
        this.setTitleText(String.format(Locale.getDefault(), "已选(%d/%d)", count, adapter.getData().size()));
    }

    public final void loadAudioList() {
        this.adapter.clear();
        this.adapter.addAll(selectedItems);
        // Called from onCreate on the main thread, so the refresh runs immediately and the title
        // is set before first display.
        this.runOnUiThread(this::refreshAdapter);
    }

    /**
     * All selected (an empty list included) clears every item; otherwise every item is selected.
     * For example, 1 of 3 selected becomes "已选(3/3)". The whole list is redrawn afterwards.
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
