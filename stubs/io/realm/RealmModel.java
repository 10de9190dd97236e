// Stand-in for Realm (io.realm.RealmModel): served, but Realm's native core cannot load on the JVM.
// Marker interface of the classes Realm stores.
package io.realm;

public interface RealmModel {
}
