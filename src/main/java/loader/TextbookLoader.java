package loader;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import androidx.lifecycle.MutableLiveData;

import com.prilevan.switcher.App;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import common.AppInfo;
import media.TextbookItem;

/**
 * Reads the phone's contacts, writes them as vCards to the textbook file (App.getTextbookFilePath)
 * that every TextbookItem sends, and posts one item per contact. loading is set by the starter and
 * cleared when the list has been posted.
 */
public final class TextbookLoader extends AsyncTask<Void, Void, ArrayList<TextbookItem>> {
    public static final AtomicBoolean loading = new AtomicBoolean(false);

    public final MutableLiveData<ArrayList<TextbookItem>> target;

    public TextbookLoader(MutableLiveData<ArrayList<TextbookItem>> target) {
        this.target = target;
    }

    @Override
    protected ArrayList<TextbookItem> doInBackground(Void... voids) {
        Map<String, List<String>> contacts = new LinkedHashMap<>();
        Cursor cursor = App.instance.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    List<String> numbers = contacts.get(name);
                    if (numbers == null) {
                        numbers = new ArrayList<>();
                        contacts.put(name, numbers);
                    }
                    numbers.add(cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<TextbookItem> items = new ArrayList<>();
        StringBuilder vcards = new StringBuilder();
        for (Map.Entry<String, List<String>> contact : contacts.entrySet()) {
            vcards.append("BEGIN:VCARD\nVERSION:3.0\nFN:").append(contact.getKey()).append('\n');
            for (String number : contact.getValue()) {
                vcards.append("TEL;TYPE=CELL:").append(number).append('\n');
            }
            vcards.append("END:VCARD\n");
            TextbookItem item = new TextbookItem();
            item.name = contact.getKey();
            item.path = App.getTextbookFilePath();
            items.add(item);
        }
        try (FileOutputStream out = new FileOutputStream(App.getTextbookFilePath())) {
            out.write(vcards.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppInfo.logError(e);
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<TextbookItem> items) {
        target.postValue(items);
        loading.set(false);
        App.instance.getDataHolder().onLoaderDone();
    }
}
