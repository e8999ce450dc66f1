/*
 * Adds a build step in front of a .NET launch-settings run task. preprocess decodes the task JSON
 * and resolves the solution and project paths against the task's working directory. It then builds
 * a request and asks the build API for a build run task. That task is appended to the original
 * task's dependencies.
 */
package fleet.plugins.dotnet.workspace.runTasks.project

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.name
import fleet.common.currentWorkspace
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.location
import fleet.common.topology.all
import fleet.plugins.dotnet.common.api.DotnetBuildApi
import fleet.plugins.dotnet.common.features.build.createBuildRequest
import fleet.plugins.dotnet.common.features.run.DotnetLaunchSettingsRunTask
import fleet.plugins.dotnet.common.makeDotnetPathFromRunTaskAbsolute
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.decodeFromJsonElement

internal data class DotnetLaunchSettingsBuildRunTaskPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<DotnetLaunchSettingsBuildRunTaskPreprocessor>(
    DotnetLaunchSettingsBuildRunTaskPreprocessor::class,
    ::DotnetLaunchSettingsBuildRunTaskPreprocessor,
    RunTaskPreprocessor
  )

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val workspace = currentWorkspace()
    /**
     * A missing workspace counts as smart mode, so only an existing workspace with smart mode off
     * skips the build.
     */
    val smart = workspace == null || workspace.smartModeEnabled
    if(!smart) {
      return runTask
    }
    /**
     * Tasks without a location are returned unchanged, with no build dependency added.
     */
    val root = runTask.location() ?: return runTask
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<DotnetLaunchSettingsRunTask>(runTask.task)
    val workingDir = runTask.workingDir
    /**
     * The solution path is optional, and null is passed through to the build request as is.
     */
    val solutionPath = task.solutionPath?.let { makeDotnetPathFromRunTaskAbsolute(workingDir, it) }
    val project = makeDotnetPathFromRunTaskAbsolute(workingDir, task.projectPath)
    val buildAction = "Build"
    val fullName = project.name
    val pathInLocation = createBuildRequest(fullName, buildAction, root, solutionPath, project)
    /**
     * single() throws unless exactly one build API is registered. The new build task goes after
     * the existing dependencies, which keep their order.
     */
    return all(DotnetBuildApi).single().api.createBuildRunTask(pathInLocation).let { buildRunTask ->
      runTask.copy(dependencies = runTask.dependencies + listOf(buildRunTask))
    }
  }
}
