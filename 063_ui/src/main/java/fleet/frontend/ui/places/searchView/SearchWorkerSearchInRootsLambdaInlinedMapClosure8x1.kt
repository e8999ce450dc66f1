/*
 * Exposes a text-search flow as a search-item flow; every collect call re-collects the underlying
 * flow through a converter bound to the given root address.
 */
package fleet.frontend.ui.places.searchView

import fleet.api.FileAddress
import fleet.api.TextSearchItem
import fleet.frontend.places.SearchItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchWorkerSearchInRootsLambdaInlinedMapClosure8x1(
    private val flow: Flow<TextSearchItem>,
    private val rootAddress: FileAddress
) : Flow<SearchItem> {
    override suspend fun collect(collector: FlowCollector<SearchItem>) {
        flow.collect(SearchInRootsCollector(collector, rootAddress))
    }
}
