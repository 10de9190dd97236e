package database;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migration of the app's Realm schema (version 7). The stored classes (media items) are rebuilt by
 * the loaders, so an older database carries nothing that needs converting.
 */
public final class SchemaMigration implements RealmMigration {
    public final int kind;

    public SchemaMigration(int kind) {
        this.kind = kind;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Log.i("SchemaMigration", "migrate " + oldVersion + " -> " + newVersion);
    }
}
