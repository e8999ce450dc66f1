/*
 * Action that asks the searcher to search immediately, using the view's query as it stands when
 * the action runs.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.places.SearchViewEntity
import elnovia.model.ActionContext

internal class SearchViewSearchViewClosure2x2(
    private val searcher: Searcher,
    private val view: SearchViewEntity,
) : suspend (ActionContext) -> Unit {
    override suspend fun invoke(context: ActionContext) {
        searcher.immediate(view.query)
    }
}
