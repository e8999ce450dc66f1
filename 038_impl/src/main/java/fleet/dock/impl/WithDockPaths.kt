/*
 * Builds a key-to-path lookup for the dock from the distribution layout, the user home, fleet
 * properties and the OS type, and runs a body with that lookup added to the coroutine context.
 * Cheap entries are computed when the lookup is built. Config, caches, code cache, heap dump,
 * bundled backend, preferences and the appCDS executables are wrapped in `lazy`, so their property
 * reads and directory listings run on first lookup. Property overrides are made absolute and
 * normalized before use.
 */
package fleet.dock.impl

import fleet.dock.api.DockPath
import fleet.dock.api.DockPaths
import fleet.dock.bootstrap.FleetBootstrap
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.bootstrap.UserHome
import fleet.dock.connectors.DockPathKeys
import fleet.preferences.FleetFromSourcesPaths
import fleet.preferences.fleetProperty
import fleet.tracing.span
import fleet.tracing.spannedScope
import fleet.util.os.Os
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.absolute
import kotlin.io.path.exists
import kotlin.io.path.listDirectoryEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Eager entries call the layout at build time, so their failures surface here. A lazy entry whose
 * initializer throws, such as a missing backend, fails at that key's first `getPath` and is tried
 * again on the next one.
 */
fun dockPaths(distributionLayout: FleetDistributionLayout, dockVersion: String, logsDirectoryPath: Path): DockPaths =
    span("DockPaths") {
        object : DockPaths {
            val map: Map<DockPath<*>, Lazy<Any?>> = buildMap {
                put(DockPathKeys.fleetCfgPath, lazyOf(distributionLayout.appDirectory()?.resolve("Fleet.cfg")))
                put(DockPathKeys.bundledCodeCachePath, lazyOf(distributionLayout.bundledCodeCacheDirectory()))
                put(DockPathKeys.defaultShipDescriptorPath, lazyOf(distributionLayout.bootstrapDirectory().resolve("ship.json")))
                put(DockPathKeys.defaultBundlesDescriptorsPath, lazyOf(distributionLayout.bootstrapDirectory().resolve("bundles.json")))
                put(DockPathKeys.launcherPath, lazyOf(distributionLayout.launcherFile()))
                put(DockPathKeys.printEnvPath, lazyOf(distributionLayout.printenvFile()))
                put(DockPathKeys.installedViaToolboxPath, lazyOf(distributionLayout.installedViaToolboxPath))
                val userHome = UserHome.getUserHome()
                // Shared with the preferences entry, so both resolve the same config directory and
                // read the property once.
                val configPathLazy = lazy { getConfigDirectoryPath(userHome) }
                put(DockPathKeys.configPath, configPathLazy)
                put(DockPathKeys.logsPath, lazyOf(logsDirectoryPath))
                // Shared by the code cache and heap dump entries, so they derive from one caches
                // directory.
                val cachesPathLazy = lazy { getCachesDirectoryPath(userHome) }
                put(DockPathKeys.cachesPath, cachesPathLazy)
                put(DockPathKeys.codeCachePath, lazy { codeCachePath(cachesPathLazy) })
                put(DockPathKeys.heapDumpPath, lazy { heapDumpPath(cachesPathLazy) })
                put(DockPathKeys.bundledIntelliJPath, lazy { findBundledIntelliJ(distributionLayout) })
                put(DockPathKeys.userHomePath, lazyOf(userHome))
                put(DockPathKeys.preferencesPath, lazy { getPreferencesDirectoryPath(configPathLazy.value) })
                put(DockPathKeys.keymapPath, lazyOf(distributionLayout.keymapFile()))
                // For dockVersion "1.2" this is `<appDirectory>/cds/fleet-1.2.jsa`. It is null
                // when the layout has no app directory.
                put(DockPathKeys.appCDSDumpPath, lazyOf(distributionLayout.appDirectory()?.resolve("cds/fleet-${dockVersion}.jsa")))
                put(DockPathKeys.appCDSDumpExecutablePath, lazy { appCDSDumpExecutablePath })
                put(DockPathKeys.appCDSBuildClassListExecutablePath, lazy { appCDSBuildClassListExecutablePath })
            }

            /**
             * Returns null both for keys that were never registered and for entries whose value is
             * null. The cast is unchecked, so a type mismatch surfaces only where the caller uses
             * the value.
             */
            override fun <T> getPath(key: DockPath<T>): T? {
                @Suppress("UNCHECKED_CAST")
                return map[key]?.value as T?
            }
        }
    }

suspend fun withDockPaths(
    distributionLayout: FleetDistributionLayout,
    dockVersion: String,
    logsDirectoryPath: Path,
    body: suspend CoroutineScope.(DockPaths) -> Unit,
) {
    spannedScope("withDockPaths") {
        val dockPaths = dockPaths(distributionLayout, dockVersion, logsDirectoryPath)
        // `withContext` takes the lookup as a coroutine context element, so code inside `body` can
        // reach it through the context as well as the parameter.
        withContext(dockPaths) {
            body(dockPaths)
        }
    }
}

/**
 * Throws IllegalArgumentException when no config path is registered. For config `/home/u/cfg` the
 * result is `/home/u/cfg/localStorage`.
 */
fun DockPaths.localStoragePath(): Path =
    requireNotNull(getPath(DockPathKeys.configPath)).resolve("localStorage").toAbsolutePath().normalize()

fun getConfigDirectoryPath(userHome: Path): Path =
    (fleetProperty("fleet.config.path")?.let { Paths.get(it).absolute().normalize() } ?: FleetBootstrap.defaultConfigDirectoryPath(userHome))

private fun getPreferencesDirectoryPath(configPath: Path): Path =
    fleetProperty("fleet.preferences.path")?.let { Paths.get(it).absolute().normalize() } ?: configPath

/**
 * Calls `platformPath` with the same arguments as the logs directory below, except for "Caches"
 * instead of "Logs" and no "log" subfolders.
 */
private fun getCachesDirectoryPath(userHome: Path): Path =
    fleetProperty("fleet.caches.path")?.let { Paths.get(it).absolute().normalize() } ?: FleetBootstrap.platformPath(
        userHome,
        "Caches",
        "LOCALAPPDATA",
        "",
        "XDG_CACHE_HOME",
        ".cache",
        "",
    )

fun getLogsDirectoryPath(userHome: Path): Path {
    return fleetProperty("fleet.log.path")?.let { Paths.get(it).absolute().normalize() } ?: FleetBootstrap.platformPath(
        userHome,
        "Logs",
        "LOCALAPPDATA",
        "log",
        "XDG_CACHE_HOME",
        ".cache",
        "log",
    )
}

private val logger by lazyLogger()

/**
 * A custom backend location takes precedence. The embedded backend is used only when an app
 * directory exists and the property parses as true. `toBoolean` on a null or non-"true" value
 * gives false, so the result is otherwise null.
 */
fun findBundledIntelliJ(distributionLayout: FleetDistributionLayout): Path? {
    val backendCustomLocation = fleetProperty("fleet.backend.directoryPath")
    val appDirectory = distributionLayout.appDirectory()
    return when {
        backendCustomLocation != null -> {
            logger.info { "Using backendCustomLocation at '${backendCustomLocation}'" }
            val backendDirectory = Path.of(backendCustomLocation)
            var backendExecutable = backendExecutablePath(backendDirectory)
            // `single()` throws unless exactly one `FleetBackend*` entry exists in the custom
            // directory.
            if (!backendExecutable.exists()) {
                logger.warn { "Backend executable not found at '$backendExecutable'" }
                // Fall back to the single FleetBackend* entry inside the custom location
                backendExecutable = backendExecutablePath(backendDirectory.listDirectoryEntries("FleetBackend*").single())
            }
            // This works only as a check that throws. Its value is discarded, and the executable
            // is returned below.
            backendExecutable.takeIf { it.exists() }
                // nosemgrep
                ?: error("Backend not found at '$backendExecutable'")
            logger.info { "Using custom IntelliJ backend at '$backendExecutable'" }
            backendExecutable
        }
        appDirectory != null && fleetProperty("fleet.backend.useEmbedded").toBoolean() -> {
            val backendDirectory: Path =
                when (Os.type) {
                    // The Linux path climbs two levels: an app directory `/opt/f/lib/app` gives
                    // `/opt/f/backend`.
                    Os.Type.Linux -> appDirectory.parent.resolveSibling("backend")
                    Os.Type.Windows -> appDirectory.resolveSibling("backend")
                    // Throws unless `Frameworks` holds exactly one `FleetBackend*` entry.
                    Os.Type.MacOS -> appDirectory.resolveSibling("Frameworks").listDirectoryEntries("FleetBackend*").single()
                    else -> error("Unknown OS")
                }

            logger.info { "Using embedded IntelliJ backend" }
            backendExecutablePath(backendDirectory).takeIf { it.exists() }
                ?: error("Embedded backend not found at '${backendDirectory}'")
        }
        else -> {
            null
        }
    }
}

/**
 * Maps a backend directory to its OS-specific launcher. Any other OS is an error.
 */
private fun backendExecutablePath(backendDirectory: Path): Path {
    return when (Os.type) {
        Os.Type.Linux -> backendDirectory.resolve("bin/fleet_backend.sh")
        Os.Type.Windows -> backendDirectory.resolve("bin/fleet_backend64.exe")
        Os.Type.MacOS -> backendDirectory.resolve("Contents/MacOS/fleet_backend")
        else -> error("Unknown OS")
    }
}

val FleetDistributionLayout.installedViaToolboxPath: Path?
    get() {
        val installedViaToolboxExecutableName = "installed-via-toolbox"
        val installationDirectory = installationDirectory()
        // This is null when running from sources or when no installation directory is known. On
        // macOS the marker sits under `Contents`.
        return if (FleetFromSourcesPaths.isRunningFromSources) null
        else if (installationDirectory == null) null
        else if (Os.isMac) {
            installationDirectory.resolve("Contents").resolve(installedViaToolboxExecutableName)
        } else installationDirectory.resolve(installedViaToolboxExecutableName)
    }
