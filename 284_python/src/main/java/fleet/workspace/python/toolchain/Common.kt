/*
 * Locates tool executables on a host and runs them. Lookups scan either the PATH entries or a set
 * of virtual environments' interpreter directories. On Windows they append ".exe" and accept only
 * paths that exist and are not directories. toolExecutableFlow reacts to a per-host settings query
 * and emits executable addresses, skipping consecutive repeats. executeSafe runs a process and
 * returns stdout on exit code zero; on failure it posts a notification and may retry.
 */
package fleet.workspace.python.toolchain

import com.jetbrains.rhizomedb.exists
import fleet.api.ExecApi
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.exitCode
import fleet.api.fileAttributesOrNull
import fleet.api.getEnvironment
import fleet.api.isWindows
import fleet.api.parent
import fleet.api.pathSeparator
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.settings.SettingsKey
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.getOrNull
import fleet.kernel.rete.query
import fleet.kernel.tryWithEntities
import fleet.kernel.waitFor
import fleet.python.common.binPython
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import fleet.workspace.python.VenvEntity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.isActive

private val logger = KLoggers.logger(loggerNameFromSource(CommonSpecialInlinedLoggerClosure))

const val PRINT_SYS_EXECUTABLE_SCRIPT = "import sys; print(sys.executable)"

suspend fun findExecutableOnPath(host: Host, name: String): FileAddress? {
  val executableFileName = when {
    host.os.isWindows -> "$name.exe"
    else -> name
  }
  // Returns the first PATH entry, in PATH order, that holds a non-directory file of that name;
  // entries whose attributes are null are skipped.
  return getExecutablePaths(host).map { it.child(executableFileName) }.firstOrNull { path ->
    host.fs.fs.fileAttributesOrNull(path.path)?.isDirectory == false
  }
}

private suspend fun getExecutablePaths(host: Host): List<FileAddress> {
  val environment = host.exec.getEnvironment()
  // A missing PATH gives an empty list; empty segments and entries that do not parse as a path for
  // this OS are dropped.
  return environment["PATH"].orEmpty().split(host.os.pathSeparator)
    .filter { it.isNotEmpty() }
    .mapNotNull { ProtocolPath.ofOrNull(it, host.os)?.let { path -> FileAddress(host.hostId, path) } }
}

fun toolExecutableFlow(
  projectRoot: SharedProjectRootEntity,
  settingsKey: SettingsKey<String>,
  executableName: String,
  errorTitle: String,
): Flow<FileAddress> {
  val hostId = projectRoot.fileAddress.hostId
  return channelFlow {
    // collectLatest cancels the previous handler whenever the query result changes, so only the
    // newest settings value is being resolved.
    query(CommonToolExecutableFlowClosure1x1(hostId, settingsKey)).collectLatest(
      CommonToolExecutableFlowClosure1x2(settingsKey, this@channelFlow, projectRoot, executableName, hostId, errorTitle)
    )
  }.distinctUntilChanged()
}

internal suspend fun findExecutableInVenvs(
  fs: Filesystem,
  venvs: Set<VenvEntity>,
  executableName: String,
): FileAddress? {
  for (venv in venvs) {
    // A failure inside this block becomes null through getOrNull, so the search moves on to the
    // next venv. The Set's iteration order decides which venv wins.
    val executableCandidate = tryWithEntities(venv) {
      // The tool is looked for in the same directory as the venv's Python interpreter.
      val binPython = requireNotNull(venv.fileAddress.binPython(fs.os).parent())
      val executableName = if (fs.os.isWindows) "$executableName.exe" else executableName
      val executableCandidate = binPython.child(executableName)
      if (fs.fs.fileAttributesOrNull(executableCandidate.path)?.isDirectory == false) {
        executableCandidate
      } else null
    }.getOrNull()
    if (executableCandidate != null) {
      return executableCandidate
    }
  }

  return null
}

suspend fun ExecApi.executeSafe(
  executable: FileAddress,
  arguments: List<String>,
  workingDir: FileAddress,
  toolName: String,
): String? = coroutineScope {
  // Retries for as long as the user keeps the failure notification open
  while (isActive) {
    val processOutput = catching(CommonExecuteSafeExecutionResultClosure2x1(this@executeSafe, executable, arguments, workingDir)).onFailure {
      logger.warn(it) { "Failed to install $toolName environment" }
    }.getOrNull()

    // A thrown exec failure leaves processOutput null, so it also takes the failure branch. A null
    // output gives a title without an exit code and an empty description.
    if (processOutput?.exitStatus?.exitCode == 0) {
      return@coroutineScope processOutput.stdoutString()
    }
    else {
      logger.warn { "Failed to install $toolName environment (code ${processOutput?.exitStatus}): ${processOutput?.stderrString()}" }
      val title = "Failed to install $toolName environment" + (processOutput?.let { " (exit code ${processOutput.exitStatus})" } ?: "")
      val desc = processOutput?.stderrString().orEmpty()
      val failureNotification = change(CommonExecuteSafeNotificationClosure2x1(executable, title, desc))

      waitFor(CommonExecuteSafeClosure2x2(failureNotification))

      // If the notification entity still exists after the wait, the process is run again.
      // Otherwise the caller gets null.
      if (failureNotification.exists()) {
        continue
      }

      return@coroutineScope null
    }
  }

  // Reached only once the coroutine is no longer active.
  null
}
