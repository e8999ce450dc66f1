/*
 * Launches a .NET launch-settings run task. It decodes the task and resolves its project and
 * optional solution paths against the task's working directory. When no run service is available,
 * it shells out to `dotnet run --launch-profile`. Otherwise it asks the run service to describe
 * the profile, then passes the profile's environment and arguments to the project launcher for a
 * normal or debug run.
 */
package fleet.plugins.dotnet.workspace.runTasks.launchSettings

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.location
import fleet.common.services.singleService
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.dotnet.common.api.DotnetRunApi
import fleet.plugins.dotnet.common.features.projectModel.dotnetToolchainKey
import fleet.plugins.dotnet.common.features.run.DotnetLaunchSettingsRunTask
import fleet.plugins.dotnet.common.makeDotnetPathFromRunTaskAbsolute
import fleet.plugins.dotnet.workspace.DotnetWorkspacePlugin
import fleet.plugins.dotnet.workspace.runTasks.failedPanel
import fleet.plugins.dotnet.workspace.runTasks.failedPanelForRunTaskOutsideDotnetDirectory
import fleet.plugins.dotnet.workspace.runTasks.project.DotnetProjectRunTaskLauncher
import fleet.protocol.run.RunTask
import fleet.toolchain.common.api.get
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

data class DotnetLaunchSettingsLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    // A task with no location can't be tied to a project root, so it returns a failure panel
    // instead of launching.
    val project = runTask.location() ?: return failedPanelForRunTaskOutsideDotnetDirectory(runTask.title)

    // Insertion order puts ASPNETCORE_URLS in first, so a profile variable with the same key later
    // overwrites it.
    val allEnv: LinkedHashMap<String, String> = LinkedHashMap()

    val json = jsonIgnoreUnknownKeys.value
    val task = json.decodeFromJsonElement(DotnetLaunchSettingsRunTask.serializer(), runTask.task)

    // The solution path is optional: null stays null, and only a present value is made absolute.
    val finalSolutionPath = task.solutionPath?.let { makeDotnetPathFromRunTaskAbsolute(runTask.workingDir, it) }
    val finalProjectPath = makeDotnetPathFromRunTaskAbsolute(runTask.workingDir, task.projectPath)
    val framework = task.targetFramework

    val dotnetRunService = singleService(DotnetRunApi, project)?.api as DotnetRunApi?

    // Without a run service, fall back to `dotnet run` with the launch profile
    if (dotnetRunService == null) {
      // Uses the configured toolchain executable when one is set, otherwise plain "dotnet".
      val rawExecutable = (dotnetToolchainKey.get(project))?.fileAddress?.path?.joinToString() ?: "dotnet"
      // For example, framework "net8.0" and profile "Web" give `run --framework net8.0
      // --launch-profile Web`.
      val args = mutableListOf<String>("run").apply {
        if (framework != null) {
          add("--framework")
          add(framework)
        }
        add("--launch-profile")
        add(task.profileName)
      }
      // Runs from the project file's parent directory and throws if it has none; only the task's
      // own environment is passed, since the profile isn't read on this path.
      return runProcess(
        title = runTask.title,
        executable = rawExecutable,
        arguments = args,
        workingDir = requireNotNull(parent(finalProjectPath)),
        env = runTask.environment,
        shouldOpenConsole = true,
        plugin = findPluginScope(DotnetWorkspacePlugin.Companion),
      )
    }

    val profile = dotnetRunService.describeLaunchSettingsProfile(finalProjectPath, task.profileName)

    if (profile == null) {
      return failedPanel(runTask, "Could not find the profile with name `${task.profileName}`")
    }

    // The URL is injected only when the profile doesn't configure URLs externally and actually has
    // one.
    if (!profile.externalUrlConfiguration && profile.applicationUrl.isNotEmpty()) {
      allEnv["ASPNETCORE_URLS"] = profile.applicationUrl
    }

    for ((key, value) in profile.environmentVariables) {
      allEnv[key] = value;
    }

    val args = profile.commandLineArgs

    // Both branches receive the same profile arguments and merged environment; only the launcher
    // entry point differs.
    return if (runTask.debug) {
      launchDebug(project, runTask, finalSolutionPath, finalProjectPath, framework, args, allEnv)
    }
    else {
      DotnetProjectRunTaskLauncher.launchDotnetProject(project, runTask, task.solutionPath, finalProjectPath, framework, args, allEnv);
    }
  }

  /**
   * Delegates unchanged to the project launcher's debug entry point.
   */
  suspend fun launchDebug(
    root: SharedProjectRootEntity,
    runTask: RunTask,
    solutionPath: FileAddress?,
    projectPath: FileAddress,
    targetFramework: String?,
    args: List<String>,
    additionalEnvironment: Map<String, String>,
  ): RunOutput {

    return DotnetProjectRunTaskLauncher.launchDebugDotnetProject(
      root,
      runTask,
      solutionPath,
      projectPath,
      targetFramework,
      args,
      additionalEnvironment,
    )
  }

  /**
   * Registers this class as an entity type that can be looked up as a RunTaskLauncher.
   */
  companion object : EntityType<DotnetLaunchSettingsLauncher>(DotnetLaunchSettingsLauncher::class, ::DotnetLaunchSettingsLauncher, RunTaskLauncher)
}
