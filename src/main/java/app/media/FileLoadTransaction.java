package app.media;

import io.realm.Realm;
import io.realm.RealmResults;

import media.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Realm transaction that copies every stored FileItem into the caller's list.
 */
public final class FileLoadTransaction implements Realm.Transaction {

    //输出实体
    public final List items;

    /**
     * The list is held by reference, so results appear in the caller's list.
     */
    public FileLoadTransaction(ArrayList items) {
        this.items = items;
    }


    @Override
    public final void execute(Realm realm) {
        RealmResults<FileItem> dbItems = realm.where(FileItem.class).findAll();
        // This appends to the list and does not clear it, so reusing a filled list duplicates its
        // entries.
        this.items.addAll(dbItems);
    }
}
