/*
 * Serializable sealed type with three variants: All, SelectionOnly, or Custom, which carries a
 * description and a list of symbol locations.
 */
package fleet.protocol.code.extract

import fleet.api.SymbolLocation
import kotlinx.serialization.Serializable

@Serializable
sealed class OccurrencesToChange {
    @Serializable
    data object All : OccurrencesToChange()

    /**
     * Custom gets an empty occurrences list when none is passed.
     */
    @Serializable
    data class Custom(val description: String,
                      val occurrences: List<SymbolLocation> = emptyList())
        : OccurrencesToChange()

    @Serializable
    data object SelectionOnly : OccurrencesToChange()
}
