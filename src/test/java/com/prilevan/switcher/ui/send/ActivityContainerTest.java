package com.prilevan.switcher.ui.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.App;
import com.raltarel.ovh.R;
import com.tc.library.ui.widget.NavigationBar;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.databinding.RecyclerNavBaseBinding;
import app.media.BaseListFragment;
import app.media.ImageListFragment;
import media.MediaRepository;
import media.MediaStoreRows;

/** A category screen: the loaded items, tapped into the selection, select all and none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ActivityContainerTest {

    private static ActivityContainer open(App app, int titleRes, int position) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityContainer.start(caller, titleRes, position);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<ActivityContainer> controller = Robolectric.buildActivity(ActivityContainer.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static BaseListFragment list(ActivityContainer activity) {
        return (BaseListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void tappingImagesSelectsThemAndSelectAllToggles() throws Exception {
        App app = MediaStoreRows.agreedStart(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (long id = 1; id <= 3; id++) {
            MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", id, "_display_name", id + ".jpg", "_size", 100L);
        }
        MediaRepository repository = app.getDataHolder();
        repository.loadDocuments();
        assertTrue(MediaStoreRows.idleUntil(() -> repository.documents.getValue() != null));

        ActivityContainer activity = open(app, R.string.tv_image, 0);
        BaseListFragment fragment = list(activity);
        assertTrue(fragment instanceof ImageListFragment);
        RecyclerView recycler = ((RecyclerNavBaseBinding) fragment.binding).recyclerView;
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(3, recycler.getChildCount());

        recycler.getChildAt(1).findViewById(R.id.imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, repository.documentsCache.getValue().size());
        assertEquals(repository.documents.getValue().get(1), repository.documentsCache.getValue().get(0));
        NavigationBar bar = ((RecyclerNavBaseBinding) fragment.binding).navBarBinding.navigationBar;
        assertEquals("图片(1)", bar.titleView.getText().toString());
        assertTrue(activity.binding.nextButton.isEnabled());
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, recycler.getChildAt(1).findViewById(R.id.pic_choice).getVisibility());

        bar.rightText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, repository.documentsCache.getValue().size());
        assertEquals("取消全选", bar.rightText.getText().toString());
        bar.rightText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(repository.documentsCache.getValue().isEmpty());
        assertEquals("全选", bar.rightText.getText().toString());
        assertFalse(activity.binding.nextButton.isEnabled());

        // next goes back to the selection screen
        activity.binding.nextButton.setEnabled(true);
        activity.binding.nextButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoShowsItsLengthInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            App app = MediaStoreRows.agreedStart(Manifest.permission.READ_EXTERNAL_STORAGE);
            MediaStoreRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", 1L, "_display_name", "a.mp4", "_size", 100L,
                    "duration", 65000L);
            MediaRepository repository = app.getDataHolder();
            ActivityContainer activity = open(app, R.string.tv_video, 0);
            assertTrue(MediaStoreRows.idleUntil(() -> repository.videos.getValue() != null));
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView recycler = ((RecyclerNavBaseBinding) list(activity).binding).recyclerView;
            recycler.measure(0, 0);
            recycler.layout(0, 0, 1080, 1920);
            assertEquals("01:05", ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_video_time)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anEmptyCategoryShowsNoItems() throws Exception {
        App app = MediaStoreRows.agreedStart(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaRepository repository = app.getDataHolder();
        ActivityContainer activity = open(app, R.string.tv_music, 0);
        assertTrue(MediaStoreRows.idleUntil(() -> repository.audios.getValue() != null));
        RecyclerView recycler = ((RecyclerNavBaseBinding) list(activity).binding).recyclerView;
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(0, recycler.getAdapter().getItemCount());
        // select all on nothing selects nothing
        NavigationBar bar = ((RecyclerNavBaseBinding) list(activity).binding).navBarBinding.navigationBar;
        bar.rightText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(repository.audiosCache.getValue() == null || repository.audiosCache.getValue().isEmpty());
    }
}
