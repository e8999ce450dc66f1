package fleet.frontend.code.symbols

import fleet.common.util.getFileAddress
import fleet.protocol.code.symbols.FoundSymbolsDelta
import fleet.api.LocationInFile
import fleet.api.name
import java.util.SortedMap

/**
 * Accumulates found symbols from [FoundSymbolsDelta] events, keyed by symbol id.
 */
internal data class SnapshotBuilder(
    val items: SortedMap<Int, SymbolItem> = sortedMapOf(),
) {
    /**
     * Absorbs incoming deltas into the builder, updating the [items] map.
     * Handles additions, removals, and flushes.
     *
     * @param newDeltas The deltas to apply, in order.
     */
    fun absorbDeltas(newDeltas: List<FoundSymbolsDelta>) {
        // Deltas must be applied in order: a Flush clears everything absorbed before it, including
        // earlier deltas in this same list.
        for (delta in newDeltas) {
            when (delta) {
                is FoundSymbolsDelta.ToAdd -> {
                    val symbol = delta.symbol
                    // A repeated id replaces the earlier item. The file name is kept only when the
                    // location is a LocationInFile, otherwise it is null.
                    items[delta.id] = SymbolItem(
                        symbol.name,
                        symbol.presentableText,
                        symbol.icon,
                        symbol.containerName,
                        symbol.location,
                        (symbol.location as? LocationInFile)
                            ?.getFileAddress()
                            ?.path
                            ?.name
                    )
                }

                is FoundSymbolsDelta.ToRemove -> {
                    for (id in delta.ids) {
                        // Removing an id that is not present does nothing.
                        items.remove(id)
                    }
                }

                FoundSymbolsDelta.Flush -> {
                    // Flush drops all items, so a later ToAdd starts a fresh set.
                    items.clear()
                }
            }
        }
    }
}
