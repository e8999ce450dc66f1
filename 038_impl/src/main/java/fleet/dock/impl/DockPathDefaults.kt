package fleet.dock.impl

import fleet.preferences.fleetProperty
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.nio.file.Path

/** A logger named after the file that asks for it, made on first use. */
internal fun lazyLogger(): Lazy<KLogger> {
  val name = Throwable().stackTrace.getOrNull(1)?.className?.substringBefore('$') ?: "fleet.dock.impl"
  return lazy { KLoggers.logger(name) }
}

/** The code cache (downloaded plugin and ship parts) inside the caches directory. */
fun codeCachePath(cachesPath: Lazy<Path>): Path = cachesPath.value.resolve("codeCache")

/** Heap dumps go into the caches directory. */
fun heapDumpPath(cachesPath: Lazy<Path>): Path = cachesPath.value.resolve("heapDumps")

/** The program that dumps the AppCDS archive, when the `fleet.appcds.dump.executable` property names one. */
val appCDSDumpExecutablePath: Path?
  get() = fleetProperty("fleet.appcds.dump.executable")?.let { Path.of(it) }

/** The program that records the AppCDS class list, when the `fleet.appcds.classlist.executable` property names one. */
val appCDSBuildClassListExecutablePath: Path?
  get() = fleetProperty("fleet.appcds.classlist.executable")?.let { Path.of(it) }
