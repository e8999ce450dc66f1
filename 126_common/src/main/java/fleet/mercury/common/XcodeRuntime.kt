/*
 * A serializable Xcode runtime: a path the schema marks as an absolute existing directory, plus an
 * optional name.
 */
package fleet.mercury.common

import fleet.schema.protocol.AbsoluteExistingDirectoryPathKind
import fleet.schema.protocol.Schema

import kotlinx.serialization.Serializable

@Serializable
data class XcodeRuntime(
  @Schema.DataKind(AbsoluteExistingDirectoryPathKind::class)
  val path: String,
  val name: String? = null
)
