package fleet.workspace.python.toolchain

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.setMeta
import fleet.common.withProgress
import fleet.kernel.waitForNotNull
import fleet.python.common.PYTHON_CONFIGURATOR_ID
import fleet.python.common.poetrySettingsKey
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonPrimitive

private val poetryLogger = KLoggers.logger(loggerNameFromSource(PoetrySpecialInlinedLoggerClosure))

/**
 * Each emitted Poetry executable yields a fresh list of at most one environment: the one Poetry
 * creates for the project, empty when installing or detecting it fails or is cancelled.
 */
suspend fun discoverPoetryEnvironment(projectRoot: SharedProjectRootEntity): Flow<List<ToolchainDescription>> {
  return toolExecutableFlow(projectRoot = projectRoot,
                            settingsKey = poetrySettingsKey,
                            executableName = "poetry",
                            errorTitle = "Failed to activate Poetry environment")
    .map { poetryExecutable ->
      poetryLogger.info { "Detecting poetry environment for executable $poetryExecutable" }
      // The chosen executable is recorded in the project metadata before detection starts.
      setMeta(projectRoot, poetrySettingsKey.key, JsonPrimitive(poetryExecutable.path.joinToString()), PYTHON_CONFIGURATOR_ID)
      coroutineScope {
        try {
          val environments = listOfNotNull(discoverPoetryEnvironment(projectRoot, poetryExecutable))
          poetryLogger.info { "Detected poetry environment $environments" }
          environments
        }
        catch (e: CancellationException) {
          // a cancelled detection yields no environments, unless the enclosing scope itself is cancelled
          ensureActive()
          emptyList()
        }
      }
    }
}

private suspend fun discoverPoetryEnvironment(projectRoot: SharedProjectRootEntity,
                                              poetryExecutable: FileAddress): ToolchainDescription? {
  return coroutineScope {
    val host = waitForNotNull(PoetryDiscoverPoetryEnvironmentHostClosure4x1(projectRoot))
    // Detection runs only after `poetry install` has completed; a failed install gives null.
    withProgress("Installing Poetry environment…") {
      host.exec.executeSafe(poetryExecutable, listOf("install"), projectRoot.fileAddress, "Poetry")
    } ?: return@coroutineScope null
    withProgress("Detecting installed Poetry environment…") { progress ->
      PoetryDiscoverPoetryEnvironmentClosure4x2x1(host, poetryExecutable, projectRoot)(this, progress)
    }
  }
}
