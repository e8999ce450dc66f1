package fleet.frontend.ui.places.searchView

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

class SearchTaskMatchCollector(
    private val collector: FlowCollector<SearchSessionUpdate>,
) : FlowCollector<Match<*>> {
    /**
     * The match value is cast without a check, so a non-set value fails only when read downstream.
     */
    override suspend fun emit(value: Match<*>) {
        // the matched value is the set of currently open documents
        @Suppress("UNCHECKED_CAST")
        collector.emit(SearchSessionUpdate.OpenDocuments(value.value as Set<Nothing>))
    }
}
