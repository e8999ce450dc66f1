/*
 * A suspending function object that ignores the coroutine scope it receives and runs onReplaceAll
 * on the captured view.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.places.SearchViewEntity

import kotlinx.coroutines.CoroutineScope

internal class SearchViewSearchViewModifierClosure1x1(
  private val view: SearchViewEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    onReplaceAll(view)
  }
}
