package transfer;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.webkit.MimeTypeMap;

import com.prilevan.switcher.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import common.AppInfo;
import events.ResultEvent;
import media.TextbookItem;
import rxbus.EventBus;

/**
 * Imports what the phone received: pictures and videos from the receive folder (App.getNearbyDir)
 * into the album (App.getCameraDir), and, when withContacts is set, the contacts of the received
 * vCard file (in the receive folder, under the name TextbookItem sends). Posts ResultEvent 1 when
 * it starts and 0 when done.
 * deviceType is the selection screen's mode, kept for the caller.
 */
public final class ImportTask extends AsyncTask<String, Void, Void> {
    public final Integer deviceType;
    public final Context context;
    public final boolean withContacts;

    public ImportTask(Integer deviceType, Context context, boolean withContacts) {
        this.deviceType = deviceType;
        this.context = context;
        this.withContacts = withContacts;
    }

    @Override
    protected void onPreExecute() {
        ImportState.busy.set(true);
        EventBus.getInstance().post(new ResultEvent(1));
    }

    @Override
    protected Void doInBackground(String... strings) {
        importMedia();
        if (withContacts) {
            importContacts();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        ImportState.busy.set(false);
        EventBus.getInstance().post(new ResultEvent(0));
    }

    private void importMedia() {
        File[] files = new File(App.getNearbyDir()).listFiles();
        if (files == null) {
            return;
        }
        File album = new File(App.getCameraDir());
        album.mkdirs();
        for (File file : files) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String mimeType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            if (mimeType == null || !(mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
                continue;
            }
            File target = new File(album, file.getName());
            if (target.exists()) {
                continue;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                AppInfo.logError(e);
            }
        }
    }

    private void importContacts() {
        File file = new File(App.getNearbyDir(), new TextbookItem().getFileName());
        if (!file.exists()) {
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            int rawIndex = -1;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("BEGIN:VCARD")) {
                    rawIndex = ops.size();
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                            .withYieldAllowed(true).build());
                } else if (line.startsWith("FN:") && rawIndex >= 0) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, line.substring(3)).build());
                } else if (line.startsWith("TEL") && rawIndex >= 0 && line.indexOf(':') > 0) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, line.substring(line.indexOf(':') + 1))
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
                }
            }
            if (!ops.isEmpty()) {
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            }
        } catch (Exception e) {
            AppInfo.logError(e);
        }
    }
}
