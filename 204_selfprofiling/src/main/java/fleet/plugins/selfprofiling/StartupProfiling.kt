/*
 * Turns startup CPU profiling on and off by editing the Fleet.cfg file that the dock context
 * points to. modifyCfgFile appends two option lines: one loads the profiler agent, and one sets a
 * system property on the next launch. finishProfiling runs in that launch. If the property is
 * present, it checks that the last two config lines are exactly those appended options and
 * rewrites the file without them.
 */
package fleet.plugins.selfprofiling

import fleet.api.Arch
import fleet.api.Os
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.profiling.core.generateProfileFilename
import fleet.profiling.core.idea.AsyncProfilerExtractor
import java.io.FileWriter
import java.nio.file.Files
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Serves both as the JVM system property name and as the marker that finishProfiling looks for in
 * the last config line.
 */
val ProfilingFlag = "startup_profiling"

/**
 * Enables the async-profiler agent, starting a CPU-time profiling with the default settings.
 *
 * Modifies the `Fleet.cfg` file to add corresponding entries.
 */
suspend fun modifyCfgFile(coroutineContext: CoroutineContext): String? {
  // A missing DockPaths element and a missing path key both end in the same error message.
  val cfgPath = coroutineContext[DockPaths]?.getPath(DockPathKeys.fleetCfgPath)
  if (cfgPath == null) {
    return "Can't find config file"
  }

  val asyncPath = AsyncProfilerExtractor.getLibraryPath(Os.local(), Arch.local())
  withContext(Dispatchers.IO) {
    FileWriter(cfgPath.toString(), /*append=*/ true).use { fileWriter ->
      val profileName = generateProfileFilename("startup")
      fileWriter.write("\njava-options=-agentpath:${asyncPath}=start,event=cpu,file=${profileName}")
      fileWriter.write("\njava-options=-D${ProfilingFlag}=true")
    }
  }
  // Null means success, and a non-null string is an error message for the caller.
  return null
}

/**
 * Removes entries from the `Fleet.cfg` that were added to enable startup profiling.
 */
suspend fun finishProfiling() {
  // Without the property, this process was not started with the appended options, so there is
  // nothing to remove.
  if (System.getProperty(ProfilingFlag) == null) return
  val cfgPath = coroutineContext[DockPaths]?.getPath(DockPathKeys.fleetCfgPath)
                ?: throw IllegalArgumentException("$ProfilingFlag is set, but config file could not be found. " +
                                                 "This property should only be used from Fleet.cfg")

  val oldCfg = withContext(Dispatchers.IO) {
    Files.readAllLines(cfgPath)
  }
  val lastArgs = oldCfg.takeLast(2)
  if (lastArgs.size != 2) {
    throw IllegalArgumentException("Can't recognize startup profiling options in Fleet.cfg. Total options count <2 " +
                                   "Please clean up manually")
  }
  if (!(lastArgs[0].startsWith("java-options=-agentpath:") && lastArgs[0].contains("event=cpu"))) {
    throw IllegalArgumentException("Can't recognize startup profiling options in Fleet.cfg. " +
                                   "The second to last option is not agent spec: ${lastArgs[0]}")
  }
  if (!lastArgs[1].contains(ProfilingFlag)) {
    throw IllegalArgumentException("Can't recognize startup profiling options in Fleet.cfg. " +
                                   "The last option is not $ProfilingFlag: ${lastArgs[1]}")
  }
  withContext(Dispatchers.IO) {
    // Overwrites the file. For 5 lines, only the first 3 are written back, each ending in a
    // newline.
    FileWriter(cfgPath.toString(), /*append=*/ false).use { fileWriter ->
      oldCfg.take(oldCfg.size - 2).forEach { element ->
        fileWriter.write("$element\n")
      }
    }
  }
}
