/*
 * Describes a serializable Xcode test run task with a required target and configuration, optional
 * pattern, suite and method filters defaulting to null, and run parameters defaulting to empty.
 */
package fleet.mercury.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class XcodeTestRunTask(
  val buildTarget: XcodeTestBuildTarget,
  @Schema.DataKind(XcodeBuildConfigurationName::class)
  val configuration: String,
  @Schema.DataKind(XcodeTestPatternName::class)
  val testPattern: String? = null,
  @Schema.DataKind(XcodeTestSuiteName::class)
  val testSuite: String? = null,
  @Schema.DataKind(XcodeTestMethodName::class)
  val testMethod: String? = null,
  val runParams: List<String> = listOf(),
) : Task {
  companion object {
    /**
     * A fixed type tag kept in the companion, readable without an instance.
     */
    val TYPE: TaskType = TaskType("xcode-test")
  }
}
