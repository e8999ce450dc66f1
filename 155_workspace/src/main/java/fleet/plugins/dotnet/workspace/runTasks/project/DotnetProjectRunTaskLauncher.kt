/*
 * Launches .NET project run tasks, either as a plain process or under the debugger. `launch` first
 * needs the task's location, then branches on the debug flag and decodes the JSON payload into a
 * `DotnetProjectRunTask`. The companion functions do the real work. The String overloads turn
 * task-relative paths into absolute `FileAddress` values with `makeDotnetPathFromRunTaskAbsolute`,
 * then call the `FileAddress` overloads. Those use the `DotnetProjectApi` service of the root, if
 * there is one, to find the built assembly and start it directly or through the dotnet host;
 * without that service, the run path falls back to `dotnet run`.
 */
package fleet.plugins.dotnet.workspace.runTasks.project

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
import fleet.plugins.dotnet.common.api.DotnetProjectApi
import fleet.plugins.dotnet.common.features.projectModel.dotnetToolchainKey
import fleet.plugins.dotnet.common.features.run.DotnetProjectRunTask
import fleet.plugins.dotnet.common.makeDotnetPathFromRunTaskAbsolute
import fleet.plugins.dotnet.workspace.DotnetWorkspacePlugin
import fleet.plugins.dotnet.workspace.runTasks.DebuggerProcessInfo
import fleet.plugins.dotnet.workspace.runTasks.DotnetCoreRuntime
import fleet.plugins.dotnet.workspace.runTasks.failedPanel
import fleet.plugins.dotnet.workspace.runTasks.failedPanelForRunTaskOutsideDotnetDirectory
import fleet.plugins.dotnet.workspace.runTasks.startDotnetDebugger
import fleet.plugins.dotnet.workspace.services.DotnetDebugApi
import fleet.protocol.run.RunTask
import fleet.toolchain.common.api.get
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * The launcher is an entity identified by `eid`; the companion registers it as an `EntityType`
 * under `RunTaskLauncher`.
 */
data class DotnetProjectRunTaskLauncher(override val eid: EID) : RunTaskLauncher {

  override suspend fun launch(runTask: RunTask): RunOutput {
    // A task with no location cannot be tied to a shared project root, so a failure panel carrying
    // the task title is returned and nothing is started.
    val root = runTask.location() ?: return failedPanelForRunTaskOutsideDotnetDirectory(runTask.title)
    if (runTask.debug) {
      return launchDebug(root, runTask)
    }
    // Keys in the payload that `DotnetProjectRunTask` does not declare are ignored by this JSON
    // configuration.
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<DotnetProjectRunTask>(runTask.task)
    return launchDotnetProject(root, runTask, task.solutionPath, task.projectPath, task.targetFramework, task.args)
  }

  /**
   * This decodes the payload itself instead of taking it from `launch`, so it can be called with
   * only a root and the raw run task.
   */
  suspend fun launchDebug(root: SharedProjectRootEntity, runTask: RunTask): RunOutput {
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<DotnetProjectRunTask>(runTask.task)
    return launchDebugDotnetProject(root, runTask, task.solutionPath, task.projectPath, task.targetFramework, task.args)
  }

  companion object :
    EntityType<DotnetProjectRunTaskLauncher>(DotnetProjectRunTaskLauncher::class, ::DotnetProjectRunTaskLauncher, RunTaskLauncher) {

    suspend fun launchDotnetProject(
      root: SharedProjectRootEntity,
      runTask: RunTask,
      solutionPath: String?,
      projectPath: String,
      targetFramework: String?,
      args: List<String>,
      additionalEnvironment: Map<String, String> = emptyMap()): RunOutput {
      // A relative project path from the task is made absolute against `runTask.workingDir` before
      // the strategy is chosen.
      val finalProjectPath: FileAddress = makeDotnetPathFromRunTaskAbsolute(runTask.workingDir, projectPath)
      return launchDotnetProject(root, runTask, solutionPath, finalProjectPath, targetFramework, args, additionalEnvironment)
    }

    suspend fun launchDotnetProject(
      root: SharedProjectRootEntity,
      runTask: RunTask,
      solutionPath: String?,
      finalProjectPath: FileAddress,
      targetFramework: String?,
      args: List<String>,
      additionalEnvironment: Map<String, String> = emptyMap()): RunOutput {
      // Try to resolve with DotnetProjectApi
      val api = singleService(DotnetProjectApi, root)?.api
      solutionPath?.let { makeDotnetPathFromRunTaskAbsolute(runTask.workingDir, it) }
      return if (api != null) {
        // The project service maps the project and optional target framework to the built
        // assembly; a null result means the failure panel below, not a fallback to `dotnet run`.
        val outputPath = api.calculateOutputPath(finalProjectPath, targetFramework)?.path?.joinToString()
        if (outputPath != null) {
          // For example, an output ending in "App.dll" gives false and goes through the dotnet
          // host, while "App.exe" or a name with no extension gives true and is started directly.
          val isExecutableAssembly = calculateExecuteAsIs(outputPath)
          if (isExecutableAssembly) {
            // On duplicate keys, `additionalEnvironment` wins over the task environment, because
            // the right operand of a map plus overrides the left.
            runProcess(
              title = runTask.title,
              workingDir = runTask.workingDir,
              executable = outputPath,
              arguments = args,
              env = runTask.environment + additionalEnvironment,
              shouldOpenConsole = true,
              plugin = findPluginScope(DotnetWorkspacePlugin)
            )
          }
          else {
            // With no dotnet toolchain configured for the root, the bare command name "dotnet" is
            // used.
            val dotnetPath = get(dotnetToolchainKey, root)?.fileAddress?.path?.joinToString() ?: "dotnet"
            // The host receives the assembly path first, then the user arguments unchanged.
            runProcess(
              title = runTask.title,
              workingDir = runTask.workingDir,
              executable = dotnetPath,
              arguments = listOf(outputPath) + args,
              env = runTask.environment + additionalEnvironment,
              shouldOpenConsole = true,
              plugin = findPluginScope(DotnetWorkspacePlugin)
            )
          }
        }
        else {
          failedPanel(runTask, "Could not resolve the output path for the project. Did you forget to specify the target framework?")
        }
      }
      else {
        // Without the project service there is no output path to run, so the dotnet CLI builds and
        // runs the project itself.
        val dotnetPath = get(dotnetToolchainKey, root)?.fileAddress?.path?.joinToString() ?: "dotnet"
        // For example, target framework "net8.0" and args ["a"] give: run --framework net8.0
        // --project <project> -- a. The "--" keeps user arguments from being read as options of
        // dotnet run.
        val commandLineArguments =
          mutableListOf<String>("run").apply {
            if (targetFramework != null) {
              add("--framework")
              add(targetFramework)
            }
            add("--project")
            add(finalProjectPath.path.joinToString())
            add("--")
            addAll(args)
          }
        runProcess(
          title = runTask.title,
          workingDir = runTask.workingDir,
          executable = dotnetPath,
          arguments = commandLineArguments,
          env = runTask.environment + additionalEnvironment,
          shouldOpenConsole = true,
          plugin = findPluginScope(DotnetWorkspacePlugin)
        )
      }
    }

    suspend fun launchDebugDotnetProject(
      root: SharedProjectRootEntity,
      runTask: RunTask,
      solutionPath: String?,
      projectPath: String,
      targetFramework: String?,
      args: List<String>,
      additionalEnvironment: Map<String, String> = emptyMap()): RunOutput {
      // One resolver, bound to the task working directory, serves both the optional solution path
      // and the project path.
      val absolutePathResolver = { relativePath: String -> makeDotnetPathFromRunTaskAbsolute(runTask.workingDir, relativePath) }
      val finalSolutionPath = solutionPath?.let(absolutePathResolver)

      val finalProjectPath: FileAddress = absolutePathResolver(projectPath)
      return launchDebugDotnetProject(root, runTask, finalSolutionPath, finalProjectPath, targetFramework, args, additionalEnvironment)
    }

    suspend fun launchDebugDotnetProject(
      root: SharedProjectRootEntity,
      runTask: RunTask,
      solutionPath: FileAddress?,
      projectPath: FileAddress,
      targetFramework: String?,
      args: List<String>,
      additionalEnvironment: Map<String, String> = emptyMap()
    ): RunOutput {
      val runApi = singleService(DotnetProjectApi, root)?.api
      val api = singleService(DotnetDebugApi, root)?.api
      // Debugging needs both services, and unlike the run path it has no fallback when either is
      // missing.
      if (runApi == null || api == null) {
        return failedPanel(runTask, "Open solution to launch that run task in Solution View")
      }

      val outputPath = runApi.calculateOutputPath(projectPath, targetFramework)?.path?.joinToString()

      return if (outputPath != null) {
        val isExecutableAssembly = calculateExecuteAsIs(outputPath)
        // The host path is resolved even for directly executed assemblies, because
        // `DotnetCoreRuntime` is always part of the start info; `executeAsIs` tells the debugger
        // which way to start.
        val dotnetPath = get(dotnetToolchainKey, root)?.fileAddress?.path?.joinToString() ?: "dotnet"
        val coreRuntime = DotnetCoreRuntime(dotnetPath)
        // No runtime arguments are passed; the working directory goes in as a joined path string,
        // while the environment is merged the same way as in the run path.
        val debuggerProcessInfo = DebuggerProcessInfo.DotnetStartInfo(
          runtimeInfo = coreRuntime,
          exePath = outputPath,
          workingDirectory = runTask.workingDir.path.joinToString(),
          arguments = args.toTypedArray(),
          environmentVariables = runTask.environment + additionalEnvironment,
          runtimeArguments = arrayOf(),
          executeAsIs = isExecutableAssembly,
        )
        startDotnetDebugger(
          title = runTask.title,
          sharedProjectRootEntity = root,
          workingDir = runTask.workingDir,
          processInfo = debuggerProcessInfo,
          pluginScope = findPluginScope(DotnetWorkspacePlugin)
        )
      }
      else {
        // This is the same failure text as the run path, so both modes report an unresolved output
        // path alike.
        failedPanel(runTask, "Could not resolve the output path for the project. Did you forget to specify the target framework?")
      }
    }

    // Anything but a .dll is started directly; a .dll is run through the dotnet host.
    private fun calculateExecuteAsIs(exePath: String): Boolean =
      !exePath.endsWith("dll", ignoreCase = true)
  }
}
