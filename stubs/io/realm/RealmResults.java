// Stand-in for Realm (io.realm.RealmResults): served, but Realm's native core cannot load on the
// JVM. A snapshot list of the matching objects.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public final class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<? extends E> items) {
        super(items);
    }
}
