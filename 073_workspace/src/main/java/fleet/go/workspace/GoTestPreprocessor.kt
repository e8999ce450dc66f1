/*
 * Turns a Go test run task into two steps: a dependency task compiles the test package into a
 * binary, then the returned task runs that binary. preprocess decodes the GoTestTask from the task
 * JSON, finds the filesystem of the working directory's host, and computes one executable path.
 * That path is used both as the build output and as the run target, so both steps must use the
 * same value.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Filesystem
import fleet.go.protocol.GoTestTask
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

internal data class GoTestPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<GoTestPreprocessor>(GoTestPreprocessor::class, ::GoTestPreprocessor, RunTaskPreprocessor)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val fileAddress = runTask.workingDir

    val goTestTask = runTask.task.let {
      // Unknown keys in the task JSON are ignored rather than failing the decode.
      with(jsonIgnoreUnknownKeys.value) {
        decodeFromJsonElement(GoTestTask.serializer(), it)
      }
    }

    /**
     * Throws IllegalArgumentException when no filesystem is registered for the host.
     */
    val fs = requireNotNull(Filesystem.lookup(fileAddress.hostId)) { "Cannot find Filesystem for ${runTask.workingDir} " }

    val exePath = fs.computeGoAppExecutablePath(true)

    val isDebug = runTask.debug

    return runTask.assembleRunTask(
      exePath = exePath,
      runTestParams = goTestTask.runTestParams(),
      fileAddress = fileAddress,
      dependencies = listOf(
        runTask.createBuildDependencyTask(
          goTestTask = goTestTask,
          goExePath = exePath,
          isDebug = isDebug,
          fileAddress = fileAddress
        )
      )
    )
  }

  private fun RunTask.createBuildDependencyTask(
    goTestTask: GoTestTask,
    goExePath: String,
    isDebug: Boolean,
    fileAddress: FileAddress,
  ): RunTask {
    val buildTestTask = CommandLineTask(goTestTask.goExecPath, goTestTask.buildingParams(isDebug, goExePath))

    // The build step inherits the run task's environment and has no dependencies of its own.
    return buildTestTask.toRunTask(
      entityName = "build go test app",
      workingDir = fileAddress,
      environment = environment,
      dependencies = listOf()
    )
  }

  /**
   * Example: exePath "/tmp/t", buildParams ["-race"] and debug on give test -c -o /tmp/t -race
   * -gcflags "all=-N -l".
   */
  private fun GoTestTask.buildingParams(isDebug: Boolean, exePath: String): List<String> = buildList {
    add("test")
    add("-c")
    add("-o")
    add(exePath)
    addAll(buildParams)
    if (isDebug) {
      // disable optimizations and inlining so the test binary can be debugged
      add("-gcflags")
      add("all=-N -l")
    }
  }

  private fun GoTestTask.runTestParams(): MutableList<String> = mutableListOf<String>().apply {
    add("-test.v")
    if (testRunPattern.isNotEmpty()) {
      addAll(listOf("-test.run", testRunPattern))
    }
    // testRunParams is split on whitespace, so each flag in this string reaches the binary as its
    // own argument.
    if (testRunParams.isNotEmpty()) {
      // The filter drops the empty piece that leading or trailing whitespace leaves after the
      // split.
      addAll(testRunParams.split(Regex("\\s+")).filter { it.isNotEmpty() })
    }
  }
}
