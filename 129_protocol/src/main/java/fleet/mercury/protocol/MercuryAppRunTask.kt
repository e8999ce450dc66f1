/*
 * Declares a serializable run task that names one module, and exposes the fixed task type through
 * its companion.
 */
package fleet.mercury.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema

import kotlinx.serialization.Serializable

@Serializable
data class MercuryAppRunTask(
  @Schema.DataKind(MercuryAppModuleName::class)
  val module: String
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("kmp-app")
  }
}
