/*
 * Serializable payload for a task that runs an executable under dlv, passing optional arguments.
 */
package fleet.go.workspace

import fleet.api.FileAddress
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class DlvExecTask(val dlvPath: FileAddress, val exePath: String, val exeArguments: List<String> = emptyList()) : Task {
  companion object {
    /**
     * Type tag for this task kind, built from the string "go-dlv".
     */
    val TYPE: TaskType = TaskType("go-dlv")
  }
}
