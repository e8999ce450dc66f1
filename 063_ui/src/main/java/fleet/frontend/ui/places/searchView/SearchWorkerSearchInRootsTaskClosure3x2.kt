/*
 * Supplies a callback that cancels a text search session's results.
 */
package fleet.frontend.ui.places.searchView

import fleet.api.TextSearchSession

internal class SearchWorkerSearchInRootsTaskClosure3x2(private val session: TextSearchSession) : () -> Unit {
  override fun invoke() = session.results.cancel()
}
