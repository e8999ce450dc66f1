/*
 * Opens the search view for the current find-in-path query, passing along the replacement text and
 * search mode.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.editor.SearchMode
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.components.TextInputData

internal class FindInPathProviderResultContentClosure(
  private val result: FindInPathResults,
  private val replacement: TextInputData,
  private val mode: SearchMode,
) : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, ctx: ActionContext): Propagate {
    // Uses the replacement's content at the moment the action runs.
    openInSearchView(ctx, result.query, replacement.content, mode)
    // Always returns STOP, whatever happens in openInSearchView.
    return Propagate.STOP
  }
}
