/*
 * Resolves the async-profiler native library for an OS and architecture to a file on disk. It
 * keeps one cached extractor per "os/arch" key, so repeated lookups reuse the same extracted copy.
 * The library's path inside the jar is built from the platform name and a file extension chosen
 * per OS, and the path is paired with the AsyncProfiler class.
 */
package fleet.profiling.core.idea

import fleet.api.Arch
import fleet.api.Os

import java.util.concurrent.ConcurrentHashMap

import one.profiler.AsyncProfiler

object AsyncProfilerExtractor {
  fun getLibraryPath(os: Os, arch: Arch): String = getExtractor(os, arch).getFile().absolutePath

  data class LibraryInfo(val pathInJar: String, val classFromJar: Class<*>)
  private val agentExtractors = ConcurrentHashMap<String, AbstractLazyCachingExtractor>()

  internal fun getLibrary(os: Os, arch: Arch): LibraryInfo {
    val platform = Platform.from(os, arch)
    val pathInJar = binaryRelativePathInJar(platform)
    val classFromJar = AsyncProfiler::class.java

    return LibraryInfo(pathInJar, classFromJar)
  }

  private fun binaryRelativePathInJar(platform: Platform): String =
    "/${platform.platformName}/${fileNameWithExtension(platform)}"

  private fun getExtractor(os: Os, arch: Arch): AbstractLazyCachingExtractor =
    agentExtractors.computeIfAbsent("${os.name}/${arch.name}") {
      LazyCachingExtractorFromJar(getLibrary(os, arch))
    }

  private fun fileNameWithExtension(platform: Platform): String = when (platform) {
    // For example, Linux x64 resolves to "libasyncProfiler.so".
    Platform.MACOS_X64, Platform.MACOS_M1 -> "$ASYNC_LIB_NAME.dylib"
    Platform.LINUX_X64, Platform.LINUX_AARCH64 -> "$ASYNC_LIB_NAME.so"
    Platform.WINDOWS_X64, Platform.WINDOWS_AARCH64 -> "$ASYNC_LIB_NAME.dll"
  }
}

private const val ASYNC_LIB_NAME = "libasyncProfiler"
