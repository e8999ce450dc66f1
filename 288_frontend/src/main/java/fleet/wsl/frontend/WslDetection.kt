/*
 * Detects wsl.exe and lists installed WSL distributions with their versions. hasWslExe caches the
 * path found by `where wsl.exe` in the shared wslPath and searches again once that file is gone.
 * getWslDistributionList runs `wsl --list --verbose`, decoding its output as UTF-16LE. It then
 * parses each non-blank row after the header into a name and a version, throwing OpenWslError on
 * empty or malformed output.
 */
package fleet.wsl.frontend

import fleet.util.AtomicRef
import fleet.util.ProcessHolder
import fleet.util.logging.KLoggers
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runInterruptible

internal val log by lazy { KLoggers.logger(WslDistributionAndVersion::class) }
val wslPath = AtomicRef<Path?>(null)

suspend fun getWslDistributionList(): List<WslDistributionAndVersion> {
  val output = getWslOutput("--list", "--verbose", charset = Charsets.UTF_16LE)
  return parseWslVerboseListOutput(output)
}

suspend fun hasWslExe(): Boolean {
  val currentPath = wslPath.get()
  // A cached path is reused only while the file still exists; otherwise the lookup runs again.
  if (currentPath != null && Files.exists(currentPath)) {
    return true
  }
  if (wslPath.get() != null) {
    wslPath.set(null)
  }
  // Stores null when the search finds nothing, so the cache always reflects the latest lookup.
  wslPath.set(findWsl())
  return wslPath.get() != null
}

private suspend fun findWsl(): Path? {
  val holder = ProcessHolder(ProcessBuilder("where", "wsl.exe")) {
    log.warn { "where wsl.exe exited with $it" }
  }
  holder.start("search for wsl")
  val process = holder.proc.await()
  // The blocking read runs interruptibly so cancellation can stop it; only the first output line
  // counts, and only if that path exists.
  return runInterruptible {
    process
      .inputStream
      .readAllBytes()
      .toString(Charsets.UTF_8)
      .lines()
      .firstOrNull()
      ?.let { Path.of(it) }?.takeIf { Files.exists(it) }
  }
}

/**
 * In case of success, sample value of allLines are:
 * ````
 * NAME         STATE       VERSION
 * docker-desktop  Stopped     2
 * docker-desktop-data  Stopped     2
 * * Ubuntu      Running     2
 * ````
 */
private fun parseWslVerboseListOutput(allLines: List<String>): List<WslDistributionAndVersion> {
  if (allLines.isEmpty()) {
    throw OpenWslError("[wsl --list --verbose] parsing error: stdout is empty")
  }
  // first line of the output is the header ('NAME',...)
  val distroLines = allLines.drop(1).filter { it.isNotBlank() }
  // Example: "* Ubuntu      Running     2" splits into ["*","Ubuntu","Running","2"]; dropping the
  // marker gives name Ubuntu and version 2.
  return distroLines.map { l ->
    val items = l.split(' ').filter { it.isNotBlank() }
    val withoutStartedMarker =
      if (items.firstOrNull() == "*")
        items.drop(1)
      else
        items

    // the first item is the distro name
    val distName = withoutStartedMarker.firstOrNull()?.takeIf { it.isNotBlank() }
                   ?: throw OpenWslError("[wsl --list --verbose] malformed distribution name", parsingError(l, distroLines))
    // the last item is the distro WSL version
    val versionString = withoutStartedMarker.lastOrNull() ?: throw OpenWslError("[wsl --list --verbose] malformed version", parsingError(l, distroLines))
    val version = versionString.toIntOrNull() ?: throw OpenWslError("[wsl --list --verbose] malformed version", parsingError(l, distroLines))

    WslDistributionAndVersion(wslId = WslId(distName), version = version)
  }
}

/**
 * Builds error detail from the failing line and all distro lines; a stderr section is appended
 * only when stderrLines is given.
 */
private fun parsingError(l: String, stdoutLines: List<String>, stderrLines: List<String>? = null): String =
  """
            line: $l
            stdout: ${stdoutLines.joinToString("\n")}          
        """.trimIndent().let { res ->
    res + (stderrLines?.let { "\nstderr: ${it.joinToString("\n")}" } ?: "")
  }
