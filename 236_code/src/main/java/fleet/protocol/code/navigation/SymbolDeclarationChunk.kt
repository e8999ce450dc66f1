/*
 * Carries a list of symbol definitions as one serializable data class.
 */
package fleet.protocol.code.navigation

import kotlinx.serialization.Serializable

@Serializable
data class SymbolDeclarationChunk(val targets: List<SymbolDefinition>) {
  companion object
}
