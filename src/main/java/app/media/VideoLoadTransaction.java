/*
 * Realm transaction that appends every stored VideoItem to a list the caller passes in and reads
 * afterwards.
 */
package app.media;

import io.realm.Realm;
import io.realm.RealmResults;

import media.VideoItem;

import java.util.ArrayList;
import java.util.List;

public final class VideoLoadTransaction implements Realm.Transaction {

    //输出实体
    public final List items;

    public VideoLoadTransaction(ArrayList items) {
        this.items = items;
    }


    @Override
    public final void execute(Realm realm) {
        RealmResults<VideoItem> dbItems = realm.where(VideoItem.class).findAll();
        // The objects added are Realm-managed, so they stay usable only while that Realm is open.
        this.items.addAll(dbItems);
    }
}
