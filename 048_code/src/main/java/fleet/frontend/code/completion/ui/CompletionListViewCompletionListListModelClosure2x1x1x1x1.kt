/*
 * Handler that sets the hasEverSelected state cell to true on each call; the scope and items
 * passed in are not read.
 */
package fleet.frontend.code.completion.ui

import fleet.frontend.code.completion.AdjustedCompletionItem
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class CompletionListViewCompletionListListModelClosure2x1x1x1x1(
  private val hasEverSelected: StateCell<Boolean>,
) : (HandlerScope, List<AdjustedCompletionItem>) -> Unit {
  override fun invoke(scope: HandlerScope, items: List<AdjustedCompletionItem>) {
    hasEverSelected.update { true }
  }
}
