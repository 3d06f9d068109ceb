// Stand-in for Realm Java's io.realm.RealmConfiguration (in-memory store, see Realm). The name selects
// the in-memory store; the modules name the model classes the store accepts. Schema version, migration
// and compact-on-launch are accepted and left unused: the store starts empty at the current schema on
// every process start and has no file to migrate or compact.
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class RealmConfiguration {
    private final String name;
    private final Set<Class<? extends RealmModel>> classes;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.classes = Collections.unmodifiableSet(builder.classes);
    }

    public String getRealmFileName() {
        return name;
    }

    /** The model classes of the modules; empty when no module names its classes (any class is accepted). */
    public Set<Class<? extends RealmModel>> getRealmObjectClasses() {
        return classes;
    }

    public static class Builder {
        private String name = "default.realm";
        private final Set<Class<? extends RealmModel>> classes = new LinkedHashSet<>();

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public Builder compactOnLaunch(CompactOnLaunchCallback compactOnLaunch) {
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            addModule(baseModule);
            for (Object module : additionalModules) {
                addModule(module);
            }
            return this;
        }

        private void addModule(Object module) {
            RealmModule annotation = module == null ? null : module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            for (Class<?> type : annotation.classes()) {
                classes.add(type.asSubclass(RealmModel.class));
            }
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
