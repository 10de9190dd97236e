// Stand-in for Realm (io.realm.DynamicRealm): served, but Realm's native core cannot load on the
// JVM. The in-memory stand-in has no stored schema, so no handle is ever created.
package io.realm;

public final class DynamicRealm {
}
