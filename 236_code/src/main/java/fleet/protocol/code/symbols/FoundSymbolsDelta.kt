/*
 * Serializable sealed set of update messages for found workspace symbols: add one symbol under an
 * Int id, remove a list of ids, or flush.
 */
package fleet.protocol.code.symbols

import kotlinx.serialization.Serializable

@Serializable
sealed class FoundSymbolsDelta {
  @Serializable
  data class ToAdd(val id: Int, val symbol: WorkspaceSymbol): FoundSymbolsDelta()

  @Serializable
  data class ToRemove(val ids: List<Int>) : FoundSymbolsDelta()

  @Serializable
  data object  Flush : FoundSymbolsDelta()
}
