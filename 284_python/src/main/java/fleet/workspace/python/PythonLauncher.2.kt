package fleet.workspace.python

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.pathSeparator
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.kernel.change
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker
import fleet.plugins.smartMode.workspace.relatedPathForProjectOrHostSettingFileOrNull
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.plugins.teamcity.workspace.withTeamCityTestWorkspaceTools
import fleet.protocol.run.RunTask
import fleet.python.common.PYTHON_CONFIGURATOR_ID
import fleet.python.common.condaSettingsKey
import fleet.python.common.pipenvSettingsKey
import fleet.python.common.poetrySettingsKey
import fleet.python.common.pythonExtraPathsSettingsKey
import fleet.python.common.pythonUseCommonExtraPathsSettingsKey
import fleet.python.protocol.DjangoTask
import fleet.python.protocol.FastApiTask
import fleet.python.protocol.FlaskTask
import fleet.python.protocol.PyLocalPort
import fleet.python.protocol.PythonApi
import fleet.python.protocol.PythonRunTask
import fleet.python.protocol.PythonTask
import fleet.python.protocol.PythonTestTask
import fleet.python.protocol.pyDebuggerId
import fleet.util.logging.KLoggers
import fleet.util.serialization.defaultJson
import fleet.util.serialization.lenientDecodeOrNull
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor
import java.nio.file.Paths
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

private const val PYTHONPATH = "PYTHONPATH"

private const val PYTHONUNBUFFERED = "PYTHONUNBUFFERED"

private const val PYTHONIOENCODING = "PYTHONIOENCODING"

private const val IS_TEST = "IS_TEST"

private val logger = KLoggers.logger()

internal val PYTEST_PATCH_REGEX = "^(:?(.+)[.]py::)?(.+)$".toRegex()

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

  // Only these five keys are synchronised; every other key passes through unchanged.
  createProjectRootSettingsWorker("intellij",
                                  setOf(pythonExtraPathsSettingsKey.key,
                                        pythonUseCommonExtraPathsSettingsKey.key,
                                        condaSettingsKey.key,
                                        pipenvSettingsKey.key,
                                        poetrySettingsKey.key),
                                  PYTHON_CONFIGURATOR_ID) { json, key, setting ->
    when (key) {
      pythonExtraPathsSettingsKey.key -> {
        // convert relative extra paths to absolute
        val project = setting.location as? SettingsFileLocation.Project
        if (project != null) {
          // Entries are resolved against the settings file path; if the value cannot be decoded as
          // a list of strings, the result is null.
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
      condaSettingsKey.key, pipenvSettingsKey.key, poetrySettingsKey.key -> {
        // resolve the path to the executable (conda/pipenv/poetry)
        lenientDecodeOrNull(json, String.serializer())?.let {
          // The original JSON is kept only when a path can be resolved; otherwise the setting
          // yields null.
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

internal fun parsePythonPath(pythonPath: String, os: Os): List<String> =
  pythonPath.split(os.pathSeparator).filter { it.isNotBlank() }

internal fun extendPythonPath(pythonPath: String, newPaths: List<String>, os: Os): String {
  val parsedPaths = parsePythonPath(pythonPath, os)
  // Keeps existing order and entries; new paths are deduplicated and appended only if absent, e.g.
  // "a:b" plus [b, c, c] gives "a:b:c" on a ':' separator.
  val filteredNewPaths = newPaths.distinct().filter { it.isNotBlank() && it !in parsedPaths }
  return (parsedPaths + filteredNewPaths).joinToString(os.pathSeparator)
}

internal suspend fun getHost(runTask: RunTask): Host {
  // Waits up to 10000 ms for the host of the working directory to appear; a timeout fails with an
  // error instead of returning null.
  return waitForNotNullWithTimeoutOrNull(10000L) {
    Host.lookup(runTask.workingDir.hostId)
  } ?: error("cannot find Host for ${runTask.workingDir}")
}

internal suspend fun PythonTask.startDebugProcess(title: String, isRepl: Boolean): Pair<DebugSessionEntity?, List<String>> {
  val localHost = "127.0.0.1"
  // Without a PythonApi service no debug session is created and no debugger arguments are added.
  val pythonService = all(PythonApi).firstOrNull() ?: return null to emptyList()

  // The same port goes into the debug session entity and the pydevd "--port" argument, so both
  // sides meet on it.
  // Without a free port no debug session is created either.
  val localPort = pythonService.api.findAvailableSocketPort() ?: return null to emptyList()

  val debugSessionEntity: DebugSessionEntity = change {
    // The session entity is created before the argument list is built, so it exists before the
    // process starts.
    createDebugSessionEntity(pyDebuggerId, Json.encodeToJsonElement(PyLocalPort(localPort)), RunNodeEntity(title), isRepl)
  }

  // pydevd.py is located under the helpers directory reported by the Python service.
  val pydevdPath = Paths.get(pythonService.api.findHelpersPath(), "pydev/pydevd.py").toString()
  // Drops arguments[0] (script path or "-m"); with one argument no user arguments remain.
  val userArgs = if (arguments.size > 1) arguments.subList(1, arguments.size) else listOf()
  val defaultArgs = listOf(pydevdPath,
                           "--multiprocess",
                           "--client",
                           localHost,
                           "--port",
                           localPort.toString())
  // Module form: the first argument is "-m", so "--module --file" is followed by userArgs, whose
  // first item is the module name; script form passes arguments[0] as the file.
  val taskType = if (arguments[0] == "-m")
    listOf("--module", "--file")
  else
    listOf("--file", arguments[0])

  return debugSessionEntity to (defaultArgs + taskType + userArgs)
}
