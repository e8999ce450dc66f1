/*
 * Serializable settings entry that pairs a project configurator id with an optional relative
 * directory path, with schema annotations naming each field's value kind.
 */
package fleet.plugins.smartMode.common

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.ProjectConfiguratorIdKind
import fleet.schema.protocol.RelativeExistingDirectoryPathKind
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class ProjectSettings(
  @Schema.DataKind(RelativeExistingDirectoryPathKind::class)
  val path: String? = null,
  @Schema.DataKind(ProjectConfiguratorIdKind::class)
  val name: ConfiguratorId,
)
