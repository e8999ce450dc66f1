/*
 * Makes a .NET project run task depend on a build of its project. It decodes the task's JSON,
 * resolves the project and optional solution paths against the task's working directory, and gets
 * a build run task from the registered build API. That build task is then appended to the
 * dependencies.
 */
package fleet.plugins.dotnet.workspace.runTasks.launchSettings

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.name
import fleet.common.currentWorkspace
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.location
import fleet.common.topology.all
import fleet.plugins.dotnet.common.makeDotnetPathFromRunTaskAbsolute
import fleet.plugins.dotnet.common.api.DotnetBuildApi
import fleet.plugins.dotnet.common.features.build.createBuildRequest
import fleet.plugins.dotnet.common.features.run.DotnetProjectRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.decodeFromJsonElement

data class DotnetProjectBuildRunTaskPreprocessor (override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<DotnetProjectBuildRunTaskPreprocessor>(DotnetProjectBuildRunTaskPreprocessor::class, ::DotnetProjectBuildRunTaskPreprocessor, RunTaskPreprocessor.Companion)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    // No build dependency is added while smart mode is off
    if (currentWorkspace()?.smartModeEnabled == false) {
      return runTask
    }
    val project = runTask.location()
    val dotnetRunTask: DotnetProjectRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(runTask.task)

    val workingDir = runTask.workingDir
    val solutionPath = dotnetRunTask.solutionPath?.let { makeDotnetPathFromRunTaskAbsolute(workingDir, it) }
    val projectPath = makeDotnetPathFromRunTaskAbsolute(workingDir, dotnetRunTask.projectPath)
    /**
     * Decoding and path resolution have already run, so a task without a location still has to
     * decode.
     */
    project ?: return runTask
    val dotnetBuildRequest =
      createBuildRequest(projectPath.name, "Build", project, solutionPath, projectPath)
    /**
     * single() throws unless exactly one build API entry is registered.
     */
    val buildRunTask = (DotnetBuildApi.all().single().api as DotnetBuildApi).createBuildRunTask(dotnetBuildRequest)

    /**
     * Existing dependencies are kept and the build is appended after them.
     */
    return runTask.copy(dependencies = runTask.dependencies + listOf(buildRunTask))
  }

}
