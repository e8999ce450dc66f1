/*
 * Declares a serializable run task that carries a Mono attach address and is registered under its
 * own task type.
 */
package fleet.plugins.dotnet.common.features.debugger

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class MonoProcessAttachTask(val address: String) : Task {
  companion object {
    val TYPE = TaskType("mono_attach")
  }
}
