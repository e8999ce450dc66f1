/*
 * Serializable navigation target: a source location, plus optional icon and display text used when
 * listing it.
 */
package fleet.protocol.code.navigation

import fleet.api.Location
import fleet.api.codeinsight.ProtocolIcon

import kotlinx.serialization.Serializable

@Serializable
data class SymbolDefinition(
  val location: Location,
  val presentation: Presentation? = null,
) {
  @Serializable
  data class Presentation(
    val icon: ProtocolIcon?,
    val presentableText: String
  )
}
