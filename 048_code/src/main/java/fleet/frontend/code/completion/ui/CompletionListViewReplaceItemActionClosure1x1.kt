package fleet.frontend.code.completion.ui

import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.list.ListItem
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

/**
 * Offers the action only on a completion item of the list; performing it replaces the identifier
 * at the caret with the item.
 */
internal class CompletionListViewReplaceItemActionClosure1x1(
  private val targetItem: Requirement<ListItem<*>>,
  private val completionState: CompletionSessionEntity,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val item = presenterScope.getValue(targetItem).item as? AdjustedCompletionItem ?: return
    presenterScope.callback {
      pluginScope.launch {
        replaceItem(completionState, item, pluginScope)
      }
    }
  }
}
