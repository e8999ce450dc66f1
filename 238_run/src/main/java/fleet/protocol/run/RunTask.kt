package fleet.protocol.run

import fleet.api.FileAddress
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Serializable so tasks can cross the RPC boundary; dependencies nest whole RunTask values, and
 * omitted optional fields fall back to the defaults.
 */
@Serializable
data class RunTask(
  val title: String,
  val type: TaskType,
  val workingDir: FileAddress,
  val task: JsonElement,
  val environment: Map<String, String> = emptyMap(),
  val envFile: FileAddress? = null,
  val dependencies: List<RunTask> = emptyList(),
  val meta: Map<String, String> = emptyMap(),
  val allowParallelRun: Boolean = false,
) {
  companion object
}
