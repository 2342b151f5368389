// Stand-in for io.realm.RealmConfiguration and its Builder (Realm Java). The in-memory Realm
// (Realm.kt) keeps one store per realm name; the other settings are recorded only.
package io.realm

class RealmConfiguration private constructor(
    val realmFileName: String,
    val schemaVersion: Long,
    val shouldDeleteRealmIfMigrationNeeded: Boolean,
    val shouldCompactOnLaunch: Boolean
) {

    /**
     * Can be built before Realm.init here, whereas the library's Builder throws until Realm.init
     * has run.
     */
    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        private var deleteRealmIfMigrationNeeded = false
        private var compactOnLaunch = false

        fun name(filename: String): Builder {
            require(filename.isNotEmpty()) { "A non-empty filename must be provided" }
            name = filename
            return this
        }

        fun schemaVersion(schemaVersion: Long): Builder {
            require(schemaVersion >= 0) { "Realm schema version numbers must be 0 (zero) or higher. Yours was: $schemaVersion" }
            this.schemaVersion = schemaVersion
            return this
        }

        fun deleteRealmIfMigrationNeeded(): Builder {
            deleteRealmIfMigrationNeeded = true
            return this
        }

        fun compactOnLaunch(): Builder {
            compactOnLaunch = true
            return this
        }

        fun build(): RealmConfiguration =
            RealmConfiguration(name, schemaVersion, deleteRealmIfMigrationNeeded, compactOnLaunch)
    }
}
