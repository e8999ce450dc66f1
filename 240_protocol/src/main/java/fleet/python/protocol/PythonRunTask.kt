/*
 * Serializable Python run-task description. file and module both default to null, and nothing
 * checks that either one is set. TYPE identifies this task kind.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class PythonRunTask(@property:Schema.DataKind(PyFilePath::class) val file: String? = null,
                         val module: String? = null,
                         @property:Schema.DataKind(PyArguments::class) val arguments: List<String> = listOf()) : Task {
  companion object {
    val TYPE = TaskType("python")
  }
}
