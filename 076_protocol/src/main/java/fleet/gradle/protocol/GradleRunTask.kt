/*
 * Serializable run Task listing Gradle tasks, with optional arguments and string-keyed init
 * scripts. Its companion holds the "gradle" TaskType.
 */
package fleet.gradle.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class GradleRunTask(
  val tasks: List<String>,
  val args: List<String> = emptyList(),
  val initScripts: Map<String, String> = emptyMap(),
) : Task {
  companion object {
    val TYPE = TaskType("gradle")
  }
}
