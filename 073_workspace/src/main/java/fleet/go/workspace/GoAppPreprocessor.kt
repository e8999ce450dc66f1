/*
 * Turns a Go app run task into one that runs a built executable. preprocess reads the GoAppTask
 * configuration, resolves the Filesystem for the working directory's host and computes an
 * executable path. It then attaches a go build command that writes to that path as the only
 * dependency of the assembled task, sharing the original task's working directory and environment.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.common.run.api.configuration
import fleet.common.run.api.debug
import fleet.common.topology.Filesystem
import fleet.go.protocol.GoAppTask
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

data class GoAppPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<GoAppPreprocessor>(GoAppPreprocessor::class, ::GoAppPreprocessor, RunTaskPreprocessor)

  override suspend fun preprocess(
    runTask: RunTask
  ): RunTask {
    val workingDir = runTask.workingDir

    val goAppTask = runTask.configuration<GoAppTask>()
    /**
     * Throws IllegalArgumentException when no Filesystem is registered for the host, before any
     * task is built.
     */
    val fs = requireNotNull(Filesystem.lookup(workingDir.hostId)) { "Cannot find Filesystem for ${runTask.workingDir} " }

    val goAppExecutablePath = computeGoAppExecutablePath(fs, false)
    val buildTask = createBuildDependencyTask(runTask, goAppTask, goAppExecutablePath, workingDir)

    return assembleRunTask(runTask, goAppExecutablePath, goAppTask.runParams, workingDir, listOf(buildTask))
  }

  /**
   * -o stays last so the executable path appended next becomes its argument. For debug runs the
   * list is [build, -gcflags, all=-N -l, -o], where all=-N -l is one element that turns off
   * optimisation and inlining for every package.
   */
  private fun buildingParams(isDebug: Boolean): List<String> = if (isDebug) listOf("build", "-gcflags", "all=-N -l", "-o") else listOf("build", "-o")

  private fun createBuildDependencyTask(
    originalRunTask: RunTask,
    goAppTask: GoAppTask,
    goAppExecutablePath: String,
    workingDir: FileAddress,
  ): RunTask {
    val buildingParams = buildingParams(originalRunTask.debug) + goAppExecutablePath + goAppTask.buildParams

    val buildTask = CommandLineTask(goAppTask.goExecPath, buildingParams)

    return toRunTask(
      commandLineTask = buildTask,
      title = "build go app",
      workingDir = workingDir,
      environment = originalRunTask.environment,
      dependencies = emptyList()
    )
  }
}
