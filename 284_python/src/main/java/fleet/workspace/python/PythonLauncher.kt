package fleet.workspace.python

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.Os
import fleet.api.exists
import fleet.api.getEnvironment
import fleet.api.resolveChild
import fleet.common.fs.excluded
import fleet.common.run.api.debug
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.location
import fleet.common.run.api.projectDir
import fleet.common.services.singleService
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Filesystem
import fleet.common.topology.all
import fleet.common.topology.parseToFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.rete.first
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.protocol.run.RunTask
import fleet.python.common.pythonExtraPathsSettingsKey
import fleet.python.common.pythonUseCommonExtraPathsSettingsKey
import fleet.python.protocol.COMMON_EXTRA_CONTENT_ROOTS
import fleet.python.protocol.PYTHON_EXECUTABLE_KEY
import fleet.python.protocol.PythonApi
import fleet.python.protocol.PythonTask
import fleet.rpc.client.durable
import fleet.workspace.python.toolchain.discoverPathInterpreter
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

internal data class PythonLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<PythonLauncher>(PythonLauncher::class, PythonLauncherCompanionClosure, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput? {
    val pythonTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(
      PythonTask.serializer(), runTask.task
    )
    /**
     * A task with no arguments is reported as an error through a change before any interpreter
     * lookup.
     */
    if (pythonTask.arguments.isEmpty()) {
      return runTask.missingArguments()
    }

    val workingDir: String = runTask.workingDir.path.joinToString()

    // Without a binding of the key (no Python file open, no Python project root) the task runs with the interpreter
    // that the system detection finds on the PATH of its host.
    val pythonExecutable = (runTask.getToolchainDescription(PYTHON_EXECUTABLE_KEY) ?: discoverPathInterpreter(runTask.getHost()))
      ?.fileAddress?.path?.joinToString()
    if (pythonExecutable == null) {
      return runTask.noPythonInterpreter()
    }
    val isRepl = "replMode" in runTask.meta

    // Activated env is taken from the Python service of the task location, or from any Python service
    val location = runTask.location()
    val pythonService = (location?.let { singleService(PythonApi, it) } ?: PythonApi.all().firstOrNull())

    /**
     * Sources merge left to right with Kotlin map plus, so later keys win: the task environment
     * overrides the activated env, and PWD, PYTHONPATH and PYTHONIOENCODING override both. A null
     * activated env counts as empty.
     */
    val environment = (durable(PythonLauncherLaunchActivatedEnvClosure2x1(pythonService, pythonExecutable)) ?: emptyMap()) + runTask.environment +
      mapOf(
        Pair("PWD", workingDir),
        Pair("PYTHONPATH", runTask.buildPythonPath()),
        Pair("PYTHONIOENCODING", "utf-8")
      ) + if (isRepl) {
      mapOf(
        Pair("PYTHONUNBUFFERED", "true")
      )
    } else {
      emptyMap()
    }
    val host = runTask.getHost()

    /**
     * A terminal is used unless the process is a REPL, or a test running on a Windows host.
     */
    val withTerminal = (host.os != Os.Windows || !(runTask.meta.containsKey("IS_TEST"))) && !isRepl
    if (runTask.debug) {
      val (session, arguments) = pythonTask.startDebugProcess(title = runTask.title, isRepl = isRepl)
      if (session != null) {
        val sessionInfoQuery = PythonLauncherLaunchClosure2x1x1(session)
        // The debugger is attached only once the session's info is queryable; if the wait times
        // out, no process is started.
        val sessionCreated = waitForNotNullWithTimeoutOrNull { sessionInfoQuery() } != null
        if (sessionCreated) {
          val output =
            runProcess(runTask.title, pythonExecutable, arguments, runTask.workingDir, environment, withTerminal, runNodeEntityProvider = PythonLauncherLaunchClosure2x1x2x1(session), coroutineScope = findPluginScope(PythonWorkspacePlugin))
          if (output != null) {
            return output
          }
        }
      }
    }
    else {
      return runProcess(runTask.title, pythonExecutable, pythonTask.arguments, runTask.workingDir, environment, withTerminal, coroutineScope = findPluginScope(PythonWorkspacePlugin))
    }
    /**
     * Reached only in debug mode, when no session was returned, the session never appeared, or
     * runProcess returned null.
     */
    return change(PythonLauncherLaunchClosure2x2(runTask))
  }

  suspend fun RunTask.missingArguments(): RunOutput? =
    change(PythonLauncherMissingArgumentsClosure2(this))

  suspend fun RunTask.noPythonInterpreter(): RunOutput? =
    change(PythonLauncherNoPythonInterpreterClosure2(this))

  /**
   * This method takes arbitrary PythonPath, split it in entries and then extend somehow any additional
   * entries keeping all present in PythonPath entries.
   */
  private suspend fun RunTask.buildPythonPath(): String {
    val host = getHost()
    val environment = mutableListOf<String>()
    // Order matters: host PYTHONPATH entries come first, then the project dir, then extra paths,
    // and all are handed to extendPythonPath with the task's own PYTHONPATH.
    host.exec.getEnvironment()["PYTHONPATH"]?.let { environment.addAll(parsePythonPath(it, host.os)) }
    projectDir()?.let { environment.add(it.path.joinToString()) }
    environment.addAll(collectExtraPaths())
    // An absent task PYTHONPATH is treated as an empty string.
    val pythonPathValue = this.environment["PYTHONPATH"] ?: ""
    return extendPythonPath(pythonPathValue, environment, host.os)
  }

  private suspend fun RunTask.collectExtraPaths(): List<String> {
    // Without a project dir there are no extra paths.
    val projectDir = this.projectDir() ?: return emptyList()
    val filesystem = Filesystem.query(projectDir.hostId).first()
    // A setting entry that does not parse as a file address relative to the project dir is kept as
    // the raw string.
    val extraPathsSetting = querySettingsKey(pythonExtraPathsSettingsKey, projectDir).map { path ->
      filesystem.parseToFileAddress(path, projectDir).getOrNull()?.path?.joinToString() ?: path
    }
    // Common extra roots are added only when the setting is on, and only those that exist and are
    // not excluded.
    val extraContentRoots = if (querySettingsKey(pythonUseCommonExtraPathsSettingsKey, projectDir))
      COMMON_EXTRA_CONTENT_ROOTS.map { folder -> projectDir.resolveChild(folder) }
        .filter { !excluded(it) && filesystem.fs.exists(it.path) }
        .map { it.path.joinToString() }
    else listOf()

    // Duplicates are removed while keeping the first occurrence, so settings paths precede common
    // roots.
    return (extraPathsSetting + extraContentRoots).distinct()
  }
}
