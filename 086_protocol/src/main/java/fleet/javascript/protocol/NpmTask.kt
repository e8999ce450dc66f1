/*
 * Holds the settings of a serializable run task that runs a package-manager command, with optional
 * scripts, package file, argument lists, executable path and manager kind.
 */
package fleet.javascript.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

/**
 * Fields left out default to null, or to an empty list for the argument lists.
 */
@Serializable
data class NpmTask(
  @Schema.DataKind(NpmCommandName::class)
  val command: String,
  @Schema.DataKind(NpmScripts::class)
  val scripts: String? = null,
  @Schema.DataKind(RunRelativeFilePathKind::class)
  val packageFile: String? = null,
  val commandArguments: List<String> = listOf(),
  val packageManagerOptions: List<String> = listOf(),
  @Schema.DataKind(RunRelativeFilePathKind::class)
  val packageManagerExecutable: String? = null,
  @Schema.DataKind(JsPackageManagerKind::class)
  val packageManagerKind: String? = null,
) : Task {
  companion object {
    /**
     * The "npm" type tag for this task kind.
     */
    val TYPE = TaskType("npm")
  }
}
