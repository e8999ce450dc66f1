/*
 * Serializable run task for a Python test run, holding the framework, targets, target type and
 * extra arguments, with schema annotations tagging each field's data kind.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class PythonTestTask(
  @Schema.DataKind(PyTestFramework::class)
  val testFramework: TestFramework,

  @Schema.DataKind(PyTestTarget::class)
  @Deprecated("Use `targets` instead")
  val target: String? = null,

  @Schema.DataKind(PyTestTargets::class)
  @Schema.ValueDataKind(PyTestTargetsEntry::class)
  val targets: List<String> = listOf(),

  @Schema.DataKind(PyTestTargetType::class)
  val targetType: TargetType = TargetType.MODULE,

  val arguments: List<String> = listOf(),
) : Task {
  /**
   * A non-empty targets list wins; otherwise the deprecated single target is used, and dropped if
   * null or blank. For example, targets=[] with target="a" gives ["a"].
   */
  val allTargets: List<String> get() {
    if (targets.isEmpty()) {
      return if (target.isNullOrBlank()) listOf() else listOf(target)
    } else {
      return targets
    }
  }

  companion object {
    val TYPE = TaskType("python-tests")
  }
}
