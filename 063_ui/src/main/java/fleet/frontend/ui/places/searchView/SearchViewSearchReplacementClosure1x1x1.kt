/*
 * A suspend closure that stores the given replacement string on the search view, with the write
 * done inside a change block.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.places.SearchViewEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class SearchViewSearchReplacementClosure1x1x1(
    private val view: SearchViewEntity,
    private val replacement: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        change {
            view.replacement = replacement
        }
    }
}
