/*
 * Handler for a selection in the completion list: when the selection resolves to a single item, it
 * calls insertItem for that item inside a saga on the plugin scope and stops the event.
 */
package fleet.frontend.code.completion.ui

import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.singleOrNullOrThrow
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal class CompletionListViewCompletionListListModelClosure2x1x1x1x2(
  private val pluginScope: PluginScope,
  private val completionState: CompletionSessionEntity,
) : (HandlerScope, List<AdjustedCompletionItem>) -> Propagate {
  override fun invoke(scope: HandlerScope, selectedElements: List<AdjustedCompletionItem>): Propagate =
    // A single chosen item is inserted and stops the event; otherwise the event propagates
    selectedElements.singleOrNullOrThrow()?.let { selectedItem: AdjustedCompletionItem ->
      pluginScope.saga {
        // The same plugin scope both runs the saga and is handed on to insertItem.
        insertItem(completionState, selectedItem, pluginScope)
      }
      Propagate.STOP
    }
    ?: Propagate.CONTINUE
}
