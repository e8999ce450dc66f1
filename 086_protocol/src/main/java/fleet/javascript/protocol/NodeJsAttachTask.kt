/*
 * Serializable run task holding only a process id, with a shared TaskType constant for the
 * nodeAttach kind.
 */
package fleet.javascript.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class NodeJsAttachTask(val pid: Int) : Task {
  companion object {
    val TYPE: TaskType = TaskType("nodeAttach")
  }
}
