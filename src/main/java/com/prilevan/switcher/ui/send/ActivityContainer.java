package com.prilevan.switcher.ui.send;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.prilevan.switcher.App;
import com.raltarel.ovh.R;

import java.io.File;
import java.util.ArrayList;

import app.base.BaseBindingActivity;
import app.media.AppListFragment;
import app.media.BaseListFragment;
import app.media.FileListFragment;
import app.media.ImageListFragment;
import app.media.MusicListFragment;
import app.media.VideoListFragment;
import databinding.ContainerBinding;
import media.ApkInfo;
import media.AudioItem;
import media.DocumentItem;
import media.FileItem;
import media.VideoItem;

/**
 * Hosts the list of one media category: the selection (position 0), the send records (1) or the
 * receive records (2).
 */
public class ActivityContainer extends BaseBindingActivity<ContainerBinding> {

    public static void start(Context context, int titleRes, int position) {
        Intent intent = new Intent(context, ActivityContainer.class);
        intent.putExtra("titleRes", titleRes);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void initContent() {
        int titleRes = getIntent().getIntExtra("titleRes", R.string.tv_file);
        int position = getIntent().getIntExtra("position", 0);
        BaseListFragment fragment;
        if (titleRes == R.string.tv_video) {
            fragment = new VideoListFragment();
        } else if (titleRes == R.string.tv_image) {
            fragment = new ImageListFragment();
        } else if (titleRes == R.string.tv_music) {
            fragment = new MusicListFragment();
        } else if (titleRes == R.string.tv_app) {
            fragment = new AppListFragment();
        } else {
            fragment = new FileListFragment();
        }
        Bundle arguments = new Bundle();
        arguments.putInt("sourceType", position);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        // Only the selection has a next step: back to the selection screen with the new counts.
        binding.nextButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds the received files (App.getNearbyDir) whose MIME type starts with mimePrefix, or all of
     * them for a null prefix, as the item type of that category's list.
     */
    public void loadItems(String mimePrefix, ArrayList items) {
        File[] files = new File(App.getNearbyDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String mimeType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            if (mimePrefix != null && (mimeType == null || !mimeType.startsWith(mimePrefix))) {
                continue;
            }
            if ("video/".equals(mimePrefix)) {
                items.add(new VideoItem(file.length(), file.getName(), Uri.fromFile(file), file.getPath()));
            } else if ("image/".equals(mimePrefix)) {
                items.add(new DocumentItem(file.length(), file.getName(), Uri.fromFile(file), file.getPath()));
            } else if ("audio/".equals(mimePrefix)) {
                items.add(new AudioItem(file.length(), file.getName(), Uri.fromFile(file), file.getPath()));
            } else if (mimePrefix != null && mimePrefix.startsWith("application/")) {
                items.add(new ApkInfo(file.length(), file.getName(), Uri.fromFile(file), file.getPath()));
            } else {
                items.add(new FileItem(file.getName(), file.getName(), mimeType, Uri.fromFile(file), file.length(), file.getPath()));
            }
        }
    }
}
