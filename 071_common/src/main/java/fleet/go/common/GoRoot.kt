/*
 * Describes a Go root as a serializable record with a required path and optional name, goPath and
 * srcDir.
 */
package fleet.go.common

import fleet.schema.protocol.AbsoluteExistingDirectoryPathKind
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

/**
 * The schema marks every path field as an absolute existing directory, while name has no such
 * constraint.
 */
@Serializable
data class GoRoot(
  @Schema.DataKind(kind = AbsoluteExistingDirectoryPathKind::class)
  val path: String,
  val name: String? = null,
  @Schema.DataKind(kind = AbsoluteExistingDirectoryPathKind::class)
  val goPath: String? = null,
  @Schema.DataKind(kind = AbsoluteExistingDirectoryPathKind::class)
  val srcDir: String? = null,
)
