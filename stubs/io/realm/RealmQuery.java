// Stand-in for Realm (io.realm.RealmQuery): served, but Realm's native core cannot load on the JVM.
// Only findAll, over the objects of one class in the in-memory store.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public final class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        List<E> items = new ArrayList<>();
        for (Object o : realm.store(clazz)) {
            items.add(clazz.cast(o));
        }
        return new RealmResults<>(items);
    }
}
