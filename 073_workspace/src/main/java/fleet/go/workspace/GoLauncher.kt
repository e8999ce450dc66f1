/*
 * Builds the run tasks that start a compiled Go program, and registers the entities that handle Go
 * app, Go test and delve task types. computeGoAppExecutablePath picks an output path in a
 * temporary directory. assembleRunTask then chooses a plain command-line run or a delve run from
 * the task's debug flag. Each builder serializes its payload into a RunTask through the matching
 * toRunTask extension. A debug request falls back to a plain run when no delve path is found.
 */
package fleet.go.workspace

import fleet.api.FileAddress
import fleet.api.isWindows
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.debug
import fleet.common.topology.Filesystem
import fleet.common.topology.all
import fleet.go.protocol.FleetGoApi
import fleet.go.protocol.GoAppTask
import fleet.go.protocol.GoTestTask
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor

import kotlinx.serialization.json.Json

/**
 * The name is "app" or "test", with ".exe" added on Windows hosts, inside a temp dir from the
 * filesystem; e.g. a test on Windows yields <tmpdir>/test.exe.
 */
internal suspend fun computeGoAppExecutablePath(fs: Filesystem, isTest: Boolean) : String {
  val appName = if (isTest) "test" else "app"
  val exeName = if (fs.os.isWindows) "$appName.exe" else appName
  return fs.fs.createTempDir().child(exeName).joinToString()
}

private fun runGoAppTask(
  goAppExecutablePath: String,
  exeParams: List<String>,
  workingDir: FileAddress,
  environment: Map<String, String>,
  dependencies: List<RunTask>,
  title: String
) : RunTask {
  val commandLineTask = CommandLineTask(goAppExecutablePath, exeParams)
  return commandLineTask.toRunTask(title, workingDir, environment, dependencies)
}

private fun debugGoAppTask(
  dlvPath: FileAddress,
  goAppExecutablePath: String,
  exeParams: List<String>,
  workingDir: FileAddress,
  environment: Map<String, String>,
  dependencies: List<RunTask>,
  title: String
) : RunTask {
  val dlvExecTask = DlvExecTask(dlvPath, goAppExecutablePath, exeParams)
  return dlvExecTask.toRunTask(title, workingDir, environment, dependencies)
}

internal suspend fun assembleRunTask(
  runTask: RunTask,
  goAppExecutablePath: String,
  runParams: List<String>,
  workingDir: FileAddress,
  dependencies: List<RunTask>
) : RunTask {
  // Non-debug tasks return here before the FleetGoApi lookup, so they don't need a Go service to
  // be registered.
  if (!runTask.debug) {
    return runGoAppTask(goAppExecutablePath, runParams, workingDir, runTask.environment, dependencies, runTask.title)
  }

  // Only the first registered FleetGoApi is used; if none exists, a debug request fails with
  // IllegalArgumentException instead of falling back to a plain run.
  val goService = all(FleetGoApi).firstOrNull()?.api
                  ?: throw IllegalArgumentException("Cannot find FleetGoService for ${runTask.workingDir}")

  // Delve is searched for on the working directory's host, where the program will be started.
  val dlvPath = goService.findDlvPath(workingDir.hostId)
  return if (dlvPath != null) {
    debugGoAppTask(dlvPath, goAppExecutablePath, runParams, workingDir, runTask.environment, dependencies, runTask.title)
  }
  else {
    // A missing delve path does not fail the task; the program is still started, just without a
    // debugger.
    goAppPreprocessorLogger.info { "Unable to find delve path, running a program without debugger attached" }
    runGoAppTask(goAppExecutablePath, runParams, workingDir, runTask.environment, dependencies, runTask.title)
  }
}

private val goAppPreprocessorLogger = KLoggers.logger(GoAppPreprocessor::class)

private fun CommandLineTask.toRunTask(title: String,
                                      workingDir: FileAddress,
                                      environment: Map<String, String>,
                                      dependencies: List<RunTask>): RunTask {
  // The task type is the key matched against the typeAttr values registered in createGoLauncher,
  // and the payload is this task encoded as JSON with its own serializer.
  return RunTask(title = title, type = CommandLineTask.TYPE, workingDir = workingDir,
    serializedPayload = Json.encodeToJsonElement(CommandLineTask.serializer(), this),
    environment = environment,
    dependencies = dependencies)
}

private fun DlvExecTask.toRunTask(title: String,
                               workingDir: FileAddress,
                               environment: Map<String, String>,
                               dependencies: List<RunTask>): RunTask {
  return RunTask(title = title, type = DlvExecTask.TYPE, workingDir = workingDir,
    serializedPayload = Json.encodeToJsonElement(DlvExecTask.serializer(), this),
    environment = environment,
    dependencies = dependencies)
}

/**
 * Go app and test types each get a preprocessor and debug support, while the DlvExecTask type
 * produced by debugGoAppTask gets a launcher and an output processor.
 */
internal fun ContributionScope.createGoLauncher() {
    GoAppPreprocessor.new {
      this[RunTaskPreprocessor.typeAttr] = GoAppTask.TYPE
    }
    DebugSupportEntity.new {
      this[DebugSupportEntity.typeAttr] = GoAppTask.TYPE
    }
    GoTestPreprocessor.new {
      this[RunTaskPreprocessor.typeAttr] = GoTestTask.TYPE
    }
    DebugSupportEntity.new {
      this[DebugSupportEntity.typeAttr] = GoTestTask.TYPE
    }
    DlvLauncher.new {
      this[RunTaskLauncher.typeAttr] = DlvExecTask.TYPE
    }
    GoDebugSessionStarter.new {
      this[RunTaskOutputProcessor.typeAttr] = DlvExecTask.TYPE
    }
}
