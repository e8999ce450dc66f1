/*
 * Tags each search item with the fixed session id and the search task's host id, then forwards it
 * as a session update, one per item, in order.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.places.SearchItem
import fleet.frontend.places.SearchTask
import kotlinx.coroutines.flow.FlowCollector

class SearchTaskFsdCollector(
    private val collector: FlowCollector<SearchSessionUpdate>,
    private val sessionId: Int,
    private val searchTask: SearchTask,
) : FlowCollector<SearchItem> {

    override suspend fun emit(value: SearchItem) {
        collector.emit(
            SearchSessionUpdate.FsdItem(sessionId, searchTask.hostId, value)
        )
    }
}
