/*
 * Serializable description of an exception type: short name, optional package, fully qualified
 * name and optional icon.
 */
package fleet.protocol.debug

import fleet.api.codeinsight.ProtocolIcon

import kotlinx.serialization.Serializable

@Serializable
data class ExceptionPresentation(
  val name: String,
  val packageName: String?,
  val fqName: String,
  val icon: ProtocolIcon?,
)
