/*
 * Describes a serializable run task that targets one Android app module by name.
 */
package fleet.mercury.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class AndroidAppRunTask(@Schema.DataKind(kind = AndroidAppModuleName::class) val module: String) : Task {
  companion object {
    /**
     * One task type value, created with the companion and shared by every instance.
     */
    val TYPE: TaskType = TaskType("android-app")

  }
}
