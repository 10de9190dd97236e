package media;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.prilevan.switcher.App;

import app.resource.AppInitializer;
import common.SettingStore;
import loader.AppLoader;
import loader.AudioQueryHandler;
import loader.DocumentLoader;
import loader.FileLoader;
import loader.TextbookLoader;
import loader.VideoQueryHandler;

/**
 * The phone's media store, contacts and call log for the tests: rows per table (the URI's path)
 * that query answers in the asked columns and insert adds to. Register with {@link #install()}.
 */
public class MediaStoreRows extends ContentProvider {
    public static final Map<String, List<ContentValues>> TABLES = new HashMap<>();

    public static void install() {
        TABLES.clear();
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        Robolectric.setupContentProvider(MediaStoreRows.class, "com.android.contacts");
        Robolectric.setupContentProvider(MediaStoreRows.class, "call_log");
    }

    /**
     * A fresh start after the user agreed to the privacy terms (saved as the splash saves it, then
     * the agreed start-up step), with the media store installed and no loader running.
     */
    public static App agreedStart(String... granted) {
        App app = (App) RuntimeEnvironment.getApplication();
        AppInitializer.instance = new AppInitializer(app);
        AppInitializer.instance.appSetting.setUserAgreement(true);
        SettingStore.save(app, AppInitializer.instance.appSetting);
        app.preInit();
        ShadowEnvironment.addExternalDir("sdcard");
        // no all-files access: the storage permission decides
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(app).grantPermissions(granted);
        for (AtomicBoolean flag : new AtomicBoolean[]{AppLoader.loading,
                TextbookLoader.loading, FileLoader.loading, DocumentLoader.loading, AudioQueryHandler.loading, VideoQueryHandler.loading}) {
            flag.set(false);
        }
        install();
        return app;
    }

    /** Adds a row of column, value pairs to the table of uri. */
    public static void add(Uri uri, Object... columnsAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof Long) {
                row.put((String) columnsAndValues[i], (Long) value);
            } else {
                row.put((String) columnsAndValues[i], (String) value);
            }
        }
        table(uri).add(row);
    }

    public static List<ContentValues> table(Uri uri) {
        return TABLES.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (projection == null) { // all columns: those of the table's first row
            projection = table(uri).isEmpty() ? new String[0] : table(uri).get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : table(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        table(uri).add(values);
        return ContentUris.withAppendedId(uri, table(uri).size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
