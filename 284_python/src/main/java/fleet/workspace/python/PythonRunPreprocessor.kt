/*
 * Turns a generic run task holding Python run settings into a PythonTask whose payload is a flat
 * argument list. preprocess decodes the payload leniently, builds the arguments, re-encodes the
 * result and swaps the task type. The companion registers the class as an entity type.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.protocol.run.RunTask
import fleet.python.protocol.PythonRunTask
import fleet.python.protocol.PythonTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json

internal data class PythonRunPreprocessor(override val eid: Int) : RunTaskPreprocessor {

  override suspend fun preprocess(runTask: RunTask): RunTask {
    // Decoding ignores unknown keys, so extra fields in the payload do not fail it.
    val json = jsonIgnoreUnknownKeys.value
    val pythonRunTask = json.decodeFromJsonElement(PythonRunTask.serializer(), runTask.task)
    val modifiedTask = pythonRunTask.toRunTask()
    val element = Json.encodeToJsonElement(PythonTask.serializer(), modifiedTask)
    // Type changes with the payload so both describe a PythonTask.
    return runTask.copy(type = PythonTask.TYPE, task = element)
  }

  private fun PythonRunTask.toRunTask(): PythonTask = PythonTask(collectArguments())

  // Runs the file if set, otherwise the module via "-m"; with neither there is nothing to run.
  private fun PythonRunTask.collectArguments(): List<String> {
    val args = mutableListOf<String?>()
    if (!file.isNullOrEmpty()) {
      args.add(file)
    }
    else if (!module.isNullOrEmpty()) {
      args.add("-m")
      args.add(module)
    }
    else {
      return listOf()
    }
    // Example: module "pkg" with arguments ["x"] gives ["-m", "pkg", "x"].
    args.addAll(arguments)
    return args.filterNotNull()
  }

  companion object : EntityType<PythonRunPreprocessor>(PythonRunPreprocessor::class, ::PythonRunPreprocessor, RunTaskPreprocessor)
}
