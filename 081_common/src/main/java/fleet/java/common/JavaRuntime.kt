/*
 * Serializable description of a Java runtime: a path that must be an existing absolute directory,
 * plus an optional name.
 */
package fleet.java.common

import fleet.schema.protocol.AbsoluteExistingDirectoryPathKind
import fleet.schema.protocol.Schema

import kotlinx.serialization.Serializable

@Serializable
data class JavaRuntime(
  @Schema.DataKind(AbsoluteExistingDirectoryPathKind::class)
  val path: String,
  val name: String? = null,
)
