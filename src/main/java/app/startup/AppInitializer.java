/*
 * Runs androidx.startup Initializer classes in dependency order and caches what each one creates.
 * discoverAndInitialize reads the meta-data of this package's InitializationProvider entry.
 * discoverInitializers keeps each key whose value equals the startup key string and whose class
 * implements Initializer, then initializes each kept class. doInitialize creates dependencies
 * first and stores each result in initializedComponents, so later lookups through
 * initializeComponent or getComponent return the cached object. getInstance and setInstance keep a
 * process-wide instance, and a shared lock guards its creation and on-demand initialization.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;
import androidx.startup.Initializer;
import androidx.startup.StartupException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.tracing.Trace;

public final class AppInitializer {
    @NonNull
    public final Context appContext;
    /**
     * Classes found in the provider meta-data; isDiscovered answers from this set, and nothing
     * here removes entries.
     */
    @NonNull
    public final Set<Class<? extends Initializer<?>>> discoveredInitializers;
    /**
     * Maps each initializer class to the object its create returned; an entry is added only after
     * all of its dependencies were created.
     */
    @NonNull
    public final Map<Class<?>, Object> initializedComponents;
    private static final String TRACE_SECTION = "Startup";
    /**
     * Guards creation and replacement of the shared instance, and serializes initializeComponent
     * calls.
     */
    private static final Object lock = new Object();
    /**
     * Volatile so the unlocked null check in getInstance sees an object fully built by another
     * thread.
     */
    private static volatile AppInitializer instance;

    public AppInitializer(@NonNull Context context) {
        // Keeps the application context rather than the caller's, so a short-lived context such as
        // an Activity is not held by the process-wide instance.
        this.appContext = context.getApplicationContext();
        this.discoveredInitializers = new HashSet<>();
        this.initializedComponents = new HashMap<>();
    }

    /**
     * Returns the object created by component, building its dependencies first. initializing holds
     * the classes on the current recursion path, and meeting one again means a loop. Example: A
     * depends on B and B on A; A is added, B is added, B's dependency A is found in the set, and
     * the call fails, surfacing as a StartupException.
     */
    @NonNull
    private <T> T doInitialize(@NonNull Class<? extends Initializer<?>> component, @NonNull Set<Class<?>> initializing) {
        boolean tracing = Trace.isEnabled();
        Object initialized;
        try {
            if (tracing) {
                Trace.beginSection(component.getSimpleName());
            }

            if (initializing.contains(component)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", component.getName()));
            }

            Object result;
            // A cached result is reused, so a component shared by several dependents is created
            // once.
            if (this.initializedComponents.containsKey(component)) {
                result = this.initializedComponents.get(component);
            } else {
                // Marked before its dependencies run, so a dependency chain that leads back here
                // trips the check above.
                initializing.add(component);

                try {
                    // Needs a no-argument constructor. Reflection errors, dependency failures and
                    // errors thrown by create are all wrapped in a StartupException by the catch
                    // below.
                    Initializer<?> initializer = component.getDeclaredConstructor().newInstance();
                    List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator<Class<? extends Initializer<?>>> iterator = dependencies.iterator();

                        while (iterator.hasNext()) {
                            Class<? extends Initializer<?>> clazz = iterator.next();
                            if (!this.initializedComponents.containsKey(clazz)) {
                                // Recursion shares the same initializing set, so loops are caught
                                // at any depth.
                                this.doInitialize(clazz, initializing);
                            }
                        }
                    }

                    result = initializer.create(this.appContext);
                    // Leaves the path and enters the cache only after create returns; if create
                    // throws, nothing is cached.
                    initializing.remove(component);
                    this.initializedComponents.put(component, result);
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            }

            initialized = result;
        } finally {
            Trace.endSection();
        }

        // Unchecked cast: the caller's T must match what create returned, or a ClassCastException
        // appears where the caller uses the value.
        return (T) initialized;
    }

    @NonNull
    public static AppInitializer getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }

        return instance;
    }

    /**
     * Replaces the shared instance; components cached in the previous instance stay with that
     * object and are not carried over.
     */
    public static void setInstance(@NonNull AppInitializer initializer) {
        synchronized (lock) {
            instance = initializer;
        }
    }

    /**
     * Looks up this app's InitializationProvider entry together with its meta-data and hands the
     * bundle to discoverInitializers; a missing entry becomes a StartupException.
     */
    public void discoverAndInitialize() {
        try {
            Trace.beginSection(TRACE_SECTION);
            ComponentName provider = new ComponentName(this.appContext.getPackageName(), InitializationProvider.class.getName());
            ProviderInfo providerInfo = this.appContext.getPackageManager().getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;
            this.discoverInitializers(metadata);
        } catch (PackageManager.NameNotFoundException e) {
            throw new StartupException(e);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Registers every meta-data key whose string value equals the STARTUP_KEY resource, then
     * initializes all registered classes. A null bundle does nothing, and keys must be fully
     * qualified class names.
     */
    public void discoverInitializers(@Nullable Bundle metadata) {
        String startupKey = this.appContext.getString(StartupResources.StringRes.STARTUP_KEY);
        if (metadata != null) {
            try {
                // One path set serves all top-level calls; each successful call removes its own
                // component, so the set is empty again between them.
                Set<Class<?>> initializingSet = new HashSet<>();
                Set<String> keys = metadata.keySet();
                Iterator iterator = keys.iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Values that are not strings read as null and never match, so those entries
                    // are skipped.
                    String value = metadata.getString(key, null);
                    if (startupKey.equals(value)) {
                        // A matching key that names no loadable class aborts discovery with a
                        // StartupException; a class that loads but does not implement Initializer
                        // is skipped.
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            Class<? extends Initializer<?>> component = (Class<? extends Initializer<?>>) clazz;
                            this.discoveredInitializers.add(component);
                        }
                    }
                }

                // Initialization starts only after the whole bundle is scanned. HashSet order is
                // not fixed among unrelated components, but dependencies still run before the
                // classes that need them.
                iterator = this.discoveredInitializers.iterator();

                while (iterator.hasNext()) {
                    Class<? extends Initializer<?>> component = (Class<? extends Initializer<?>>) iterator.next();
                    this.doInitialize(component, initializingSet);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    @NonNull
    public <T> T initializeComponent(@NonNull Class<? extends Initializer<?>> component) {
        // The lock keeps two threads from creating the same component twice. A cached null result
        // still goes into doInitialize, which finds the key and returns null without creating it
        // again.
        synchronized (lock) {
            Object result = this.initializedComponents.get(component);
            if (result == null) {
                result = this.doInitialize(component, new HashSet<>());
            }
            return (T) result;
        }
    }

    @NonNull
    public <T> T getComponent(@NonNull Class<? extends Initializer<T>> component) {
        return this.initializeComponent(component);
    }

    public boolean isDiscovered(@NonNull Class<? extends Initializer<?>> component) {
        // True only for classes found by discoverInitializers, not for those created on demand
        // through initializeComponent.
        return this.discoveredInitializers.contains(component);
    }
}
