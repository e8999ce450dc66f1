/*
 * Click handler that replaces only the match under the list cursor in the given results with the
 * replacement's content, handing the work to Replacer.replaceByKey.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ui.components.list.ListState
import elnovia.ui.events.HandlerScope

internal class FindInPathProviderFooterClosure1x3x1(private val replacer: Replacer,
                                                    private val result: FindInPathResults,
                                                    private val listState: StateCell<ListState>,
                                                    private val replacement: TextInputData) : (HandlerScope) -> Unit {
  override fun invoke(p1: HandlerScope) {
    // The cursor key is read when the handler runs, so it follows the current selection.
    replacer.replaceByKey(result, listState.readNonReactive().cursorKey, replacement.content)
  }
}
