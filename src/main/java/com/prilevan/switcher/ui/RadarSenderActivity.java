/*
 * Sender side of radar pairing. onCreate rebuilds the shared send queue from the cached selections
 * in a fixed order, and the transfer screen later reads that queue for its count. onStart runs a
 * file load task. startTransfer opens the transfer screen with the sender title, so that screen
 * runs in send mode. navigateToRadarSender is the entry point from the selection screen; it passes
 * size and time text plus a retransmit flag that is always false.
 */
package com.prilevan.switcher.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;


import com.prilevan.switcher.App;
import com.raltarel.ovh.R;

import app.listeners.RadarScanningFragment;

import java.util.ArrayList;

import media.ApkInfo;
import media.AudioItem;
import media.DocumentItem;
import media.FileItem;
import media.MediaRepository;
import media.VideoItem;

import transfer.FileLoadTask;
import loader.SendItem;

import report.ErrorReporter;
import androidx.navigation.Navigation;

public class RadarSenderActivity extends RadarScanningFragment {
    @Override
    public final String getTitle() {
        return getResString(R.string.sender_title);
    }

    @Override
    public final void startTransfer() {
        String title = getTitle();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        Navigation.findNavController(binding.radarView).navigate(R.id.sender_to_file_transfer, bundle, null);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs each time the fragment starts, not only on first creation.
        new FileLoadTask(getContext()).execute(new String[0]);
    }

    /**
     * tvSize is used only to find the navigation controller from its view.
     */
    public static void navigateToRadarSender(TextView tvSize, String string, String tvTime) {
        Bundle bundle = new Bundle();
        boolean retransmit = false;
        bundle.putBoolean("retransmit", retransmit);
        bundle.putString("tvSize", string);
        bundle.putString("tvTime", tvTime);
        Navigation.findNavController(tvSize).navigate(R.id.action_select_fragment_to_navigation_radar_sender, bundle, null);
    }

    @Override
    @SuppressLint("CheckResult")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaRepository data = App.instance.getDataHolder();
        ArrayList selectedList = data.sendItems;
        // Cleared first so that recreating the screen doesn't duplicate items. Null caches are
        // skipped. Example: two textbooks, three documents and nothing else give four items: the
        // first textbook, then the three documents.
        selectedList.clear();

        // 按固定顺序汇总选中的数据
        ArrayList textbooks = data.textbooksCache.getValue();
        if (textbooks != null && textbooks.size() > 0) {
            // Only the first textbook is queued, cast to SendItem.
            selectedList.add((SendItem) textbooks.get(0));
        } //只取第一项
        ArrayList<DocumentItem> documents = data.documentsCache.getValue();
        if (documents != null) selectedList.addAll(documents);
        ArrayList<AudioItem> audios = data.audiosCache.getValue();
        if (audios != null) selectedList.addAll(audios);
        ArrayList<FileItem> files = data.filesCache.getValue();
        if (files != null) selectedList.addAll(files);
        ArrayList<VideoItem> videos = data.videosCache.getValue();
        if (videos != null) selectedList.addAll(videos);
        ArrayList<ApkInfo> apks = data.appsCache.getValue();
        if (apks != null) selectedList.addAll(apks);
        ErrorReporter.report("radar_sender", "count", "count");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
