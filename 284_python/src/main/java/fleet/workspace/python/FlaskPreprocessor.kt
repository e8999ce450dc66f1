/*
 * Turns a Flask run task into a plain Python task: preprocess decodes the task as a FlaskTask,
 * prefixes its arguments with a flask module run, and returns a copy re-encoded as a PythonTask
 * with that task type. The target is passed through the FLASK_APP environment variable, not
 * through the arguments.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.protocol.run.RunTask
import fleet.python.protocol.FlaskTask
import fleet.python.protocol.PythonTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json

data class FlaskPreprocessor(override val eid: Int) : RunTaskPreprocessor {

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val flaskTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(FlaskTask.serializer(), runTask.task)
    val modifiedTask = flaskTask.toRunTask()
    val modifiedEnv = runTask.environment.toMutableMap()
    val target = flaskTask.target
    // A null or blank target leaves the copied environment unchanged.
    if (!target.isNullOrBlank()) {
      modifiedEnv["FLASK_APP"] = target
    }
    return runTask.copy(
      task = Json.encodeToJsonElement(PythonTask.serializer(), modifiedTask),
      type = PythonTask.TYPE,
      environment = modifiedEnv
    )
  }

  /**
   * For example, arguments [--debug] become [-m, flask, run, --debug].
   */
  private fun FlaskTask.toRunTask(): PythonTask =
    PythonTask(
      arguments = listOf(
        "-m",
        "flask",
        "run",
      ) + arguments,
    )

  companion object : EntityType<FlaskPreprocessor>(FlaskPreprocessor::class, ::FlaskPreprocessor, RunTaskPreprocessor)
}
