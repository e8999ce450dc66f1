/*
 * Declares two ways to start a search for a query, and each returns a Deferred of Unit.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.editor.TextSearchQuery
import kotlinx.coroutines.Deferred

internal interface Searcher {
  fun debounced(query: TextSearchQuery): Deferred<Unit>

  fun immediate(query: TextSearchQuery): Deferred<Unit>
}
