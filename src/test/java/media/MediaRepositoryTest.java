package media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.prilevan.switcher.App;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Loading the phone's media into the repository, and the selection totals it reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MediaRepositoryTest {

    @Test
    public void loadAllReadsTheMediaStoreAndContacts() throws Exception {
        App app = MediaStoreRows.agreedStart(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        File photo = new File(app.getExternalFilesDir(null), "a.jpg");
        Files.write(photo.toPath(), new byte[2048]);
        MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", 7L, "_display_name", "a.jpg",
                "bucket_display_name", "Camera", "_size", 2048L, "_data", photo.getPath());
        MediaStoreRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", 8L, "_display_name", "v.mp4",
                "_size", 3000L, "date_added", 1L, "_data", "/sdcard/v.mp4", "mime_type", "video/mp4", "duration", 5L);
        MediaStoreRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id", 9L, "_display_name", "s.mp3",
                "_size", 4000L, "date_added", 1L, "_data", "/sdcard/s.mp3", "mime_type", "audio/mpeg", "artist", "x", "duration", 7L);
        MediaStoreRows.add(MediaStore.Files.getContentUri("external"), "_id", 10L, "_display_name", "d.pdf",
                "title", "d", "mime_type", "application/pdf", "_size", 500L, "_data", "/sdcard/d.pdf");
        MediaStoreRows.add(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Ann", ContactsContract.CommonDataKinds.Phone.NUMBER, "123");

        MediaRepository repository = app.getDataHolder();
        repository.loadAll();
        assertTrue(MediaStoreRows.idleUntil(() -> !repository.loading.get()));

        assertEquals("a.jpg", repository.documents.getValue().get(0).name);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", repository.documents.getValue().get(0).uri.toString());
        // as items to send: the name they go under, the file they are read from, the list's time
        VideoItem video = repository.videos.getValue().get(0);
        assertEquals("v.mp4 /sdcard/v.mp4 5 3000", video.getFileName() + " " + video.getFilePath() + " " + video.getDateAdded() + " " + video.getSize());
        AudioItem song = repository.audios.getValue().get(0);
        assertEquals("s.mp3 /sdcard/s.mp3 7 x", song.getFileName() + " " + song.getFilePath() + " " + song.getDateAdded() + " " + song.getName());
        FileItem document = repository.files.getValue().get(0);
        assertEquals("d.pdf /sdcard/d.pdf 500", document.getFileName() + " " + document.getFilePath() + " " + document.getSize());
        assertEquals("Ann", repository.textbooks.getValue().get(0).name);
        // the contacts go out as one vCard file, shared through the app's file provider
        assertTrue(new String(Files.readAllBytes(new File(App.getTextbookFilePath()).toPath()), StandardCharsets.UTF_8)
                .contains("FN:Ann\nTEL;TYPE=CELL:123"));
        assertEquals("content://com.raltarel.ovh.kelong_fileprovider/cache/textbook_textbook.txt",
                repository.textbooks.getValue().get(0).getUri().toString());
    }

    @Test
    public void withoutPermissionsNothingIsReadAndTheListsStayEmpty() throws Exception {
        App app = MediaStoreRows.agreedStart();
        MediaStoreRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", 8L, "_size", 3000L);
        MediaRepository repository = app.getDataHolder();
        repository.loadAll();
        assertTrue(MediaStoreRows.idleUntil(() -> !repository.loading.get()));
        assertNull(repository.videos.getValue());
        assertNull(repository.textbooks.getValue());
        assertArrayEquals(new String[]{"0B", "0.0秒", "false"}, repository.calculateTotalSize());
    }

    @Test
    public void selectionTogglesAndTotals() throws Exception {
        App app = MediaStoreRows.agreedStart();
        MediaRepository repository = app.getDataHolder();
        VideoItem video = new VideoItem(15L * 1024 * 1024, "/v.mp4", null, "v");
        DocumentItem photo = new DocumentItem(5L * 1024 * 1024, "p.jpg", null, "/p.jpg");
        repository.videos.setValue(new ArrayList<>(java.util.Arrays.asList(video)));
        repository.documents.setValue(new ArrayList<>(java.util.Arrays.asList(photo)));
        // nothing loaded yet: a tap selects nothing
        MediaRepository.toggleItem(new AudioItem(), repository.audios, repository.audiosCache);
        MediaStoreRows.idleUntil(() -> true);
        assertNull(repository.audiosCache.getValue());

        MediaRepository.toggleItem(video, repository.videos, repository.videosCache);
        MediaRepository.toggleItem(photo, repository.documents, repository.documentsCache);
        MediaStoreRows.idleUntil(() -> true);
        TextbookItem contact = new TextbookItem();
        ArrayList<TextbookItem> contacts = new ArrayList<>(java.util.Arrays.asList(contact, new TextbookItem()));
        repository.textbooksCache.setValue(contacts);
        // 20 MiB + 1 KiB for all contacts, at 10 MiB/s
        assertArrayEquals(new String[]{"20.00MB", "2.0秒", "true"}, repository.calculateTotalSize());

        MediaRepository.toggleItem(video, repository.videos, repository.videosCache);
        MediaStoreRows.idleUntil(() -> true);
        assertTrue(repository.videosCache.getValue().isEmpty());
        assertTrue(MediaRepository.containsItem(photo, repository.documents, repository.documentsCache));
    }
}
