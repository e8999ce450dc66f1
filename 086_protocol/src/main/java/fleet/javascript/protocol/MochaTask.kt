package fleet.javascript.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

/**
 * Information for a `mocha` task.
 *
 * @property file The file to run, as a run-relative path.
 * @property testNames Names of the tests to run.
 * @property nodeOptions Options to forward to the node process.
 * @property mochaOptions Options to forward to the mocha process.
 */
@Serializable
data class MochaTask(
  @Schema.DataKind(RunRelativeFilePathKind::class) val file: String,
  val testNames: List<String>? = null,
  val nodeOptions: List<String> = emptyList(),
  val mochaOptions: List<String> = emptyList(),
  val isRerun: Boolean = false
) : Task {
  /**
   * Shared task type tag for every MochaTask. Because it lives in the companion rather than the
   * constructor, it is never written to or read from the serialized task.
   */
  companion object {
    val TYPE = TaskType("mocha")
  }
}
