/*
 * Serializable run task that carries an argument list and an optional executable path, and is
 * identified by the companion TaskType "php-test".
 */
package fleet.php.protocol

import fleet.protocol.run.RunRelativeExecutablePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

/**
 * The executable path defaults to null, so serialized input can leave it out; its schema
 * annotation marks it as a run-relative executable path.
 */
@Serializable
data class PhpTestTask(
  @Schema.DataKind(RunRelativeExecutablePathKind::class)
  val phpUnitExecutable: String? = null,
  val arguments: List<String>,
) : Task {
  companion object {
    val TYPE = TaskType("php-test")
  }
}
