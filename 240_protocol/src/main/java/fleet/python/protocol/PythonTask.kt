/*
 * Serializable run task holding a Python argument list, identified by the task type "python-task".
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
class PythonTask(
  val arguments: List<String>,
): Task {
  companion object {
    val TYPE = TaskType("python-task")
  }
}
