/*
 * Launches Python run tasks and registers everything else the Python task types need. launch
 * decodes the task, takes the interpreter from the task's toolchain or from the host PATH, and
 * builds the process environment. That environment layers an activated env from a Python service,
 * the task's own variables, PWD, a merged PYTHONPATH, UTF-8 IO encoding and, in REPL mode,
 * unbuffered output. The process then starts directly, or under pydevd when debugging;
 * startDebugProcess must run first because it creates the session entity and picks the port the
 * debugger arguments carry. createPythonLauncher registers the launcher, the per-type
 * preprocessors and debug support, plus a settings worker that rewrites imported project settings.
 */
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
import fleet.api.FileAddress
import fleet.api.pathSeparator
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.topology.Host
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker
import fleet.plugins.smartMode.workspace.relatedPathForProjectOrHostSettingFileOrNull
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.plugins.teamcity.workspace.withTeamCityTestWorkspaceTools
import fleet.python.common.PYTHON_CONFIGURATOR_ID
import fleet.python.common.condaSettingsKey
import fleet.python.common.pipenvSettingsKey
import fleet.python.common.poetrySettingsKey
import fleet.python.protocol.DjangoTask
import fleet.python.protocol.FastApiTask
import fleet.python.protocol.FlaskTask
import fleet.python.protocol.PyLocalPort
import fleet.python.protocol.PythonRunTask
import fleet.python.protocol.PythonTestTask
import fleet.python.protocol.pyDebuggerId
import fleet.util.logging.KLoggers
import fleet.util.serialization.defaultJson
import fleet.util.serialization.lenientDecodeOrNull
import fleet.workspace.run.api.RunTaskPreprocessor
import java.nio.file.Paths
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

internal data class PythonLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<PythonLauncher>(PythonLauncher::class, PythonLauncherCompanionClosure, RunTaskLauncher)

  /**
   * Returns the missingArguments output on empty arguments and the noPythonInterpreter output when
   * no interpreter resolves. In debug mode, a missing session, a session that never appears, or a
   * null runProcess result all fall through to the closure at the end.
   */
  override suspend fun launch(runTask: RunTask): RunOutput? {
    val pythonTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(
      PythonTask.serializer(), runTask.task
    )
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
     * Later maps override earlier keys, so task variables beat the activated env, and PWD,
     * PYTHONPATH and PYTHONIOENCODING beat both. A task-set PYTHONPATH of "/a" is not lost,
     * though: buildPythonPath reads it and keeps its entries first.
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
     * Terminal is off for every REPL run, and for IS_TEST tasks on Windows. For example, a Windows
     * test run gets false, while a Linux test run gets true.
     */
    val withTerminal = (host.os != Os.Windows || !(runTask.meta.containsKey("IS_TEST"))) && !isRepl
    if (runTask.debug) {
      // The returned arguments replace the task's arguments, wrapping them in pydevd's command
      // line.
      val (session, arguments) = pythonTask.startDebugProcess(title = runTask.title, isRepl = isRepl)
      if (session != null) {
        val sessionInfoQuery = PythonLauncherLaunchClosure2x1x1(session)
        // The process starts only after the session query yields a value within the default
        // timeout; otherwise nothing is launched.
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
      // Only the non-debug path returns runProcess's result directly, even when that result is
      // null.
      return runProcess(runTask.title, pythonExecutable, pythonTask.arguments, runTask.workingDir, environment, withTerminal, coroutineScope = findPluginScope(PythonWorkspacePlugin))
    }
    /**
     * Reached only in debug mode, when session creation, its lookup or the process start failed.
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
    // Candidate entries are, in order, the host's PYTHONPATH, the project directory and the extra
    // paths. All of them are appended after the task's own PYTHONPATH entries.
    val host = getHost()
    val environment = mutableListOf<String>()
    host.exec.getEnvironment()["PYTHONPATH"]?.let { environment.addAll(parsePythonPath(it, host.os)) }
    projectDir()?.let { environment.add(it.path.joinToString()) }
    environment.addAll(collectExtraPaths())
    // A missing variable becomes an empty string, which parses to no entries because blank entries
    // are filtered out.
    val pythonPathValue = this.environment["PYTHONPATH"] ?: ""
    return extendPythonPath(pythonPathValue, environment, host.os)
  }

  private suspend fun RunTask.collectExtraPaths(): List<String> {
    // Without a project directory neither settings nor content roots contribute.
    val projectDir = this.projectDir() ?: return emptyList()
    val filesystem = Filesystem.query(projectDir.hostId).first()
    // Each configured path is parsed relative to the project directory; when parsing fails, the
    // raw string is kept as is.
    val extraPathsSetting = querySettingsKey(pythonExtraPathsSettingsKey, projectDir).map { path ->
      filesystem.parseToFileAddress(path, projectDir).getOrNull()?.path?.joinToString() ?: path
    }
    // Common content roots count only when that setting is on, and only for folders under the
    // project directory that exist and are not excluded.
    val extraContentRoots = if (querySettingsKey(pythonUseCommonExtraPathsSettingsKey, projectDir))
      COMMON_EXTRA_CONTENT_ROOTS.map { folder -> projectDir.resolveChild(folder) }
        .filter { !excluded(it) && filesystem.fs.exists(it.path) }
        .map { it.path.joinToString() }
    else listOf()

    // distinct keeps the first occurrence, so setting paths stay ahead of content roots.
    return (extraPathsSetting + extraContentRoots).distinct()
  }
}

private const val PYTHONPATH = "PYTHONPATH"

private const val PYTHONUNBUFFERED = "PYTHONUNBUFFERED"

private const val PYTHONIOENCODING = "PYTHONIOENCODING"

private const val IS_TEST = "IS_TEST"

private val logger = KLoggers.logger()

/**
 * For "tests/test_a.py::test_b", group 2 is "tests/test_a" and group 3 is "test_b". A plain
 * "test_b" leaves the prefix groups empty and puts everything in group 3.
 */
internal val PYTEST_PATCH_REGEX = "^(:?(.+)[.]py::)?(.+)$".toRegex()

/**
 * The launcher handles the PythonTask type; each other task type gets a preprocessor and a
 * DebugSupportEntity for the same type.
 */
fun ContributionScope.createPythonLauncher() {
  new(PythonLauncher) {
    it.set(RunTaskLauncher.typeAttr, PythonTask.TYPE)
  }
  new(PythonRunPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, PythonRunTask.TYPE)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, PythonRunTask.TYPE)
  }
  new(PythonTestsPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, PythonTestTask.TYPE)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, PythonTestTask.TYPE)
  }

  new(FlaskPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, FlaskTask.TYPE)
  }

  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, FlaskTask.TYPE)
  }

  new(FastApiPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, FastApiTask.TYPE)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, FastApiTask.TYPE)
  }

  new(DjangoPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, DjangoTask.TYPE)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, DjangoTask.TYPE)
  }

  // Only the five listed keys pass through this transform; the lambda's result replaces the
  // setting's JSON, and null drops it.
  createProjectRootSettingsWorker("intellij",
                                  setOf(pythonExtraPathsSettingsKey.key,
                                        pythonUseCommonExtraPathsSettingsKey.key,
                                        condaSettingsKey.key,
                                        pipenvSettingsKey.key,
                                        poetrySettingsKey.key),
                                  PYTHON_CONFIGURATOR_ID) { json, key, setting ->
    when (key) {
      // Each entry is resolved against the project settings file's path. Undecodable JSON yields
      // null, and non-project locations yield an empty list.
      pythonExtraPathsSettingsKey.key -> {
        // convert relative extra paths to absolute
        val project = setting.location as? SettingsFileLocation.Project
        if (project != null) {
          lenientDecodeOrNull(json, ListSerializer(String.serializer()))?.let { extraPaths ->
            val fileAddresses = extraPaths.map { FileAddress(project.file.hostId, project.file.path.resolveChild(it)) }
            defaultJson.encodeToJsonElement(fileAddresses)
          }
        }
        else {
          //workspace
          defaultJson.encodeToJsonElement(emptyList<FileAddress>())
        }
      }
      // The JSON passes unchanged only when the executable path resolves; otherwise the result is
      // null.
      condaSettingsKey.key, pipenvSettingsKey.key, poetrySettingsKey.key -> {
        // resolve the path to the executable (conda/pipenv/poetry)
        lenientDecodeOrNull(json, String.serializer())?.let {
          relatedPathForProjectOrHostSettingFileOrNull(setting, it)?.let {
            // pass only if we were able to resolve
            json
          }
        }
      }
      else -> {
        json
      }
    }
  }
  withTeamCityTestWorkspaceTools(PythonTask.TYPE, builder = PythonLauncherCreatePythonLauncherClosure13)
  teamCityServiceResolvers(PythonApi, PythonTask.TYPE)
}

/**
 * With ":" as the separator, "/a::/b:" yields ["/a", "/b"].
 */
internal fun parsePythonPath(pythonPath: String, os: Os): List<String> =
  pythonPath.split(os.pathSeparator).filter { it.isNotBlank() }

/**
 * Existing entries keep their order and duplicates; new ones are deduplicated and skipped when
 * blank or already present. Example with ":": "/a:/b" plus ["/b","/c","/c",""] gives "/a:/b:/c".
 */
internal fun extendPythonPath(pythonPath: String, newPaths: List<String>, os: Os): String {
  val parsedPaths = parsePythonPath(pythonPath, os)
  val filteredNewPaths = newPaths.distinct().filter { it.isNotBlank() && it !in parsedPaths }
  return (parsedPaths + filteredNewPaths).joinToString(os.pathSeparator)
}

/**
 * Polls Host.lookup for up to 10000 ms and throws if the host never appears.
 */
internal suspend fun getHost(runTask: RunTask): Host {
  return waitForNotNullWithTimeoutOrNull(10000L) {
    Host.lookup(runTask.workingDir.hostId)
  } ?: error("cannot find Host for ${runTask.workingDir}")
}

/**
 * Uses the first of all Python services, not the one at the task location. Both early returns give
 * a null session with empty arguments, which makes launch fall through.
 */
internal suspend fun PythonTask.startDebugProcess(title: String, isRepl: Boolean): Pair<DebugSessionEntity?, List<String>> {
  val localHost = "127.0.0.1"
  val pythonService = all(PythonApi).firstOrNull() ?: return null to emptyList()

  // The same port goes into the debug session entity and the pydevd "--port" argument, so both
  // sides meet on it.
  // Without a free port no debug session is created either.
  val localPort = pythonService.api.findAvailableSocketPort() ?: return null to emptyList()

  // The port is stored as PyLocalPort JSON in the debug session entity, so the debugger side can
  // listen where pydevd will connect.
  val debugSessionEntity: DebugSessionEntity = change {
    createDebugSessionEntity(pyDebuggerId, Json.encodeToJsonElement(PyLocalPort(localPort)), RunNodeEntity(title), isRepl)
  }

  // The helpers directory comes from the Python service and is joined with "pydev/pydevd.py".
  val pydevdPath = Paths.get(pythonService.api.findHelpersPath(), "pydev/pydevd.py").toString()
  // Drops the first argument, which is either the script or "-m"; launch calls this only with
  // non-empty arguments.
  val userArgs = if (arguments.size > 1) arguments.subList(1, arguments.size) else listOf()
  val defaultArgs = listOf(pydevdPath,
                           "--multiprocess",
                           "--client",
                           localHost,
                           "--port",
                           localPort.toString())
  // ["-m","pkg.mod","x"] gives "... --port N --module --file pkg.mod x", with the module name
  // taken from userArgs. ["app.py","x"] gives "... --port N --file app.py x".
  val taskType = if (arguments[0] == "-m")
    listOf("--module", "--file")
  else
    listOf("--file", arguments[0])

  return debugSessionEntity to (defaultArgs + taskType + userArgs)
}
