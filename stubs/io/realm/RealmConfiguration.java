// Stand-in for Realm Java 2.3.1 (in-memory store, written from the app's calls): the settings
// of one store, which Realm.getInstance keys by the file path they name.
package io.realm;

import java.io.File;

public final class RealmConfiguration {
    final String mPath;
    final long mSchemaVersion;
    final boolean mDeleteRealmIfMigrationNeeded;
    final Realm.Transaction mInitialData;

    private RealmConfiguration(Builder builder) {
        mPath = new File(Realm.sFilesDir, builder.mName).getAbsolutePath();
        mSchemaVersion = builder.mSchemaVersion;
        mDeleteRealmIfMigrationNeeded = builder.mDeleteRealmIfMigrationNeeded;
        mInitialData = builder.mInitialData;
    }

    public static class Builder {
        private String mName = "default.realm";
        private long mSchemaVersion;
        private boolean mDeleteRealmIfMigrationNeeded;
        private Realm.Transaction mInitialData;

        public Builder name(String name) {
            // Realm throws IllegalArgumentException for a null or empty name; this stub accepts
            // any value.
            mName = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            mDeleteRealmIfMigrationNeeded = true;
            return this;
        }

        /**
         * Runs once, in a transaction, when the store is created.
         */
        public Builder initialData(Realm.Transaction transaction) {
            mInitialData = transaction;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
