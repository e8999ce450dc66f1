/*
 * An immutable record of one symbol: a name, a required location and optional display fields.
 */
package fleet.frontend.code.symbols

import fleet.api.Location
import fleet.api.codeinsight.ProtocolIcon

/**
 * Equality covers every field; groupTitle defaults to null when omitted.
 */
data class SymbolItem(
  val name: String,
  val presentableText: String?,
  val icon: ProtocolIcon?,
  val containerName: String?,
  val location: Location,
  val fileName: String?,
  val groupTitle: String? = null
)
