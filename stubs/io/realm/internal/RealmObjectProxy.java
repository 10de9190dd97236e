// Stand-in for Realm (io.realm.internal.RealmObjectProxy): served, but Realm's native core cannot
// load on the JVM. The in-memory stand-in keeps plain objects, so no object is ever a proxy.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
