package ci;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/** The contacts' phone numbers (name, number), all selected (loader 1685). */
public class ContactsLoader extends ContentLoader {
    public ContactsLoader(Context context) {
        super(context, 2, Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null);
    }
}
