@file:JvmName("GitExecutableDetectorKt")

package fleet.git.common

import fleet.api.ProtocolPath
import fleet.api.isWindows
import fleet.common.topology.Host

/**
 * Finds the git executable on the host's PATH through its exec service; null when there is none or
 * the lookup fails.
 */
suspend fun detectGitExecutable(host: Host): ProtocolPath? =
  try {
    val name = if (host.os.isWindows) "git.exe" else "git"
    host.exec.which(name).also { path ->
      GitExecutableDetector.logger.debug { "Detected git executable on ${host.hostId}: $path" }
    }
  }
  catch (e: Exception) {
    if (e is kotlinx.coroutines.CancellationException) throw e
    GitExecutableDetector.logger.warn { "Failed to detect git executable: ${e.message}" }
    null
  }
