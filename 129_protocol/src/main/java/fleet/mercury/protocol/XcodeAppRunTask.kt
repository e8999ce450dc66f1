/*
 * Serializable Xcode app run task that pairs a build target with a build configuration name and
 * optional arguments, which default to an empty list.
 */
package fleet.mercury.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema

import kotlinx.serialization.Serializable

@Serializable
data class XcodeAppRunTask(
  val buildTarget: XcodeAppBuildTarget,
  @Schema.DataKind(kind = XcodeBuildConfigurationName::class)
  val configuration: String,
  val args: List<String> = emptyList(),
) : Task {
  companion object {
    /**
     * One task type shared by all instances through the companion object.
     */
    val TYPE: TaskType = TaskType("xcode-app")
    val ALLOW_PROVISIONING_UPDATES = "ALLOW_PROVISIONING_UPDATES"
  }
}
