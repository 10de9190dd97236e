package transfer;

import android.os.AsyncTask;

import com.prilevan.switcher.App;

import java.util.ArrayList;

import io.realm.Realm;
import io.realm.RealmModel;
import loader.SendItem;

/**
 * Keeps the send record when the transfer screen closes: the items just sent are stored in Realm,
 * where the send-record lists read them.
 */
public final class DataLoadTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... strings) {
        final ArrayList<SendItem> sent = new ArrayList<>(App.instance.getDataHolder().sendItems);
        if (sent.isEmpty()) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                for (SendItem item : sent) {
                    if (item instanceof RealmModel) {
                        r.insert((RealmModel) item);
                    }
                }
            }
        });
        realm.close();
        return null;
    }
}
