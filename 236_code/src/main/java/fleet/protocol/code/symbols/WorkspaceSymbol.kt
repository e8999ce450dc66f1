/*
 * Holds one workspace symbol as a serializable value: its name, optional display text, icon,
 * container and location.
 */
package fleet.protocol.code.symbols

import fleet.api.Location
import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

/**
 * Callers must supply name and presentableText; a symbol built without a location gets
 * Location.Unknown.
 */
@Serializable
data class WorkspaceSymbol(
  val name: String,
  val presentableText: String?,
  val icon: ProtocolIcon? = null,
  val containerName: String? = null,
  val location: Location = Location.Unknown,
)
