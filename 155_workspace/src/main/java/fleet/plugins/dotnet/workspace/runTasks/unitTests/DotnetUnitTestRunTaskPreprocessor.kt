/*
 * Adds a solution build in front of each unit test run task. preprocess finds the task's project
 * root and requires it to be active. It then looks up the active solution for that root, asks the
 * single registered build API for a build run task, and returns a copy of the task with that build
 * added to its dependencies.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.name
import fleet.common.fs.isActive
import fleet.common.run.api.location
import fleet.common.topology.all
import fleet.plugins.dotnet.common.api.DotnetBuildApi
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.features.build.createSolutionBuildRequest
import fleet.plugins.dotnet.workspace.runTasks.textForRunTaskOutsideDotnetDirectory
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

data class DotnetUnitTestRunTaskPreprocessor(override val eid: Int) : RunTaskPreprocessor {
  companion object : EntityType<DotnetUnitTestRunTaskPreprocessor>(DotnetUnitTestRunTaskPreprocessor::class, ::DotnetUnitTestRunTaskPreprocessor, RunTaskPreprocessor)
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val root = runTask.location() ?: throw IllegalStateException(textForRunTaskOutsideDotnetDirectory())
    /**
     * An inactive root fails here, before any solution lookup or build request.
     */
    if (!root.isActive()) {
      throw IllegalArgumentException("Root is not active")
    }

    /**
     * Finds the active solution file entity whose root attribute is this root; with none,
     * preprocessing stops with an error naming the task's working directory.
     */
    val solution = entityOnNonUniqueAttribute(ActiveSolutionFileEntity.rootAttr, root) ?: throw IllegalStateException(
      "Could not build project for unit tests. Active solution or Project file is not found '${runTask.workingDir}'")

    val buildRequest = createSolutionBuildRequest(solution.fileAddress.name, "Build",
                                                  root, solution.fileAddress)

    /**
     * single() throws unless exactly one DotnetBuildApi is registered.
     */
    val buildTask = all(DotnetBuildApi).single().api.createBuildRunTask(buildRequest)
    /**
     * Existing dependencies are kept and the build task is appended last; the original run task is
     * not changed.
     */
    return runTask.copy(dependencies = runTask.dependencies + listOf(buildTask))
  }
}
