/*
 * Adapts a stream of text-search events into a stream of search items by converting each event as
 * it arrives and forwarding it to a wrapped collector, one output per input, in the same order.
 */
package fleet.frontend.ui.places.searchView

import fleet.api.FileAddress
import fleet.api.TextSearchItem
import fleet.frontend.places.SearchItem
import fleet.frontend.ui.gotoPanel.findInPathItemFromTextMatch
import kotlinx.coroutines.flow.FlowCollector

class SearchInRootsCollector(
    private val collector: FlowCollector<SearchItem>,
    private val rootAddress: FileAddress,
) : FlowCollector<TextSearchItem> {
    override suspend fun emit(value: TextSearchItem) {
        // Adds and deletes are resolved with the same arguments, the root address and its host id,
        // so a deletion is built the same way as its matching addition.
        collector.emit(
            when (value) {
                is TextSearchItem.Add -> SearchItem.Add(
                    findInPathItemFromTextMatch(
                        value.textMatch,
                        rootAddress.hostId,
                        rootAddress)
                )
                is TextSearchItem.Delete -> SearchItem.Delete(
                    findInPathItemFromTextMatch(
                        value.textMatch,
                        rootAddress.hostId,
                        rootAddress)
                )
                TextSearchItem.SearchStarted -> SearchItem.SearchStarted
                TextSearchItem.SearchComplete -> SearchItem.SearchComplete
                TextSearchItem.Stale -> SearchItem.Stale
            }
        )
    }
}
