package fleet.go.workspace

import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask

/** The path the test or app binary of this filesystem's host is built to; see [computeGoAppExecutablePath]. */
internal suspend fun Filesystem.computeGoAppExecutablePath(isTest: Boolean): String =
  computeGoAppExecutablePath(this, isTest)

/** This task turned into the run (or debug run) of the binary at [exePath] with [runTestParams]. */
internal suspend fun RunTask.assembleRunTask(
  exePath: String,
  runTestParams: List<String>,
  fileAddress: FileAddress,
  dependencies: List<RunTask>,
): RunTask = assembleRunTask(this, exePath, runTestParams, fileAddress, dependencies)

/** A run task titled [entityName] that runs this command line in [workingDir] after [dependencies]. */
internal fun CommandLineTask.toRunTask(
  workingDir: FileAddress,
  environment: Map<String, String>,
  dependencies: List<RunTask>,
  entityName: String,
): RunTask = toRunTask(commandLineTask = this, title = entityName, workingDir = workingDir, environment = environment, dependencies = dependencies)
