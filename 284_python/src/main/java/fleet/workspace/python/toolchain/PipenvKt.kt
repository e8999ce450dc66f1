/*
 * Turns each pipenv executable emitted by toolExecutableFlow into a list of detected toolchain
 * descriptions. For every executable it first stores the executable's path in the project
 * metadata. It then runs "pipenv install --dev" in the project root and, only if that returns a
 * non-null result, detects the installed environment. Each step runs under a progress indicator.
 */
package fleet.workspace.python.toolchain

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.setMeta
import fleet.common.withProgress
import fleet.kernel.waitForNotNull
import fleet.python.common.PYTHON_CONFIGURATOR_ID
import fleet.python.common.pipenvSettingsKey
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonPrimitive

private val logger = KLoggers.logger(loggerNameFromSource {})

suspend fun discoverPipenvEnvironment(projectRoot: SharedProjectRootEntity): Flow<List<ToolchainDescription>> {
  return toolExecutableFlow(projectRoot = projectRoot,
                            settingsKey = pipenvSettingsKey,
                            executableName = "pipenv",
                            errorTitle = "Failed to activate Pipenv environment")
    .map { pipenvExecutable ->
      logger.info { "Detecting pipenv environment for executable $pipenvExecutable" }
      // The path is stored before detection starts, so it is set even when detection later fails
      // or is cancelled. The parts are joined with joinToString's default ", " separator.
      setMeta(projectRoot, pipenvSettingsKey.key, JsonPrimitive(pipenvExecutable.path.joinToString()), PYTHON_CONFIGURATOR_ID)
      coroutineScope {
        try {
          // listOfNotNull turns a null result, such as a failed install, into an empty list rather
          // than a null element.
          val environments = listOfNotNull(discoverPipenvEnvironment(projectRoot, pipenvExecutable))
          logger.info {
            "Detected pipenv environment $environments"
          }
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

private suspend fun discoverPipenvEnvironment(projectRoot: SharedProjectRootEntity,
                                              pipenvExecutable: FileAddress): ToolchainDescription? {
  return coroutineScope {
    // Suspends until the host lookup produces a non-null value.
    val host = waitForNotNull(PipenvDiscoverPipenvEnvironmentHostClosure4x1(projectRoot))
    withProgress("Installing Pipenv environment…") {
      // A null result from executeSafe returns null from the whole function, so detection is
      // skipped.
      host.exec.executeSafe(arguments = listOf("install", "--dev"),
                            executable = pipenvExecutable,
                            workingDir = projectRoot.fileAddress,
                            toolName = "Pipenv")
    } ?: return@coroutineScope null
    // Runs only after the install step has finished with a non-null result.
    withProgress("Detecting installed Pipenv environment…") { progress ->
      PipenvDiscoverPipenvEnvironmentClosure4x2x1(host, pipenvExecutable, projectRoot)(this, progress)
    }
  }
}
