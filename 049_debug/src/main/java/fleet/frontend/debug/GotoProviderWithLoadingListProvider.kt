package fleet.frontend.debug

import androidx.compose.runtime.Composable
import elnovia.OptOutFromScopes
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.model.performAction
import elnovia.scope
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.gotoPanelHintLabel
import fleet.frontend.ui.gotoPanel.gotoPanelListViewOptions
import fleet.frontend.ui.layout.closeDialogAction

/**
 * A goto provider whose results come in batches: the list shows the actions (for an empty query),
 * the items found so far, and a loading row until the search completes.
 */
abstract class GotoProviderWithLoadingList<T> : GotoProvider<GotoProviderWithLoadingListResult<T>> {
  abstract fun itemName(item: T): String

  open fun itemIcon(item: T): ThemeKey<String>? = null

  open fun tailText(item: T): String? = null

  /** Shown when the search completed with nothing to list. */
  abstract fun emptyText(): String

  abstract fun onConfirm(actionContext: ActionContext, confirmedItem: T)

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoProviderWithLoadingListResult<T>,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    val matcher = GotoMatcher(result.query)
    val items = buildItemList(result, matcher, this@GotoProviderWithLoadingList)
    if (result.completed && result.items.isEmpty() && result.actions.none { matcher.matches(it.title) }) {
      gotoPanelHintLabel(emptyText())
      return
    }
    // the list state is kept per query
    val listState = scope(result.query) { defaultListState() }
    val model = listModel<GotoItem>(
      items.size,
      listState,
      gotoPanelListViewOptions,
      onConfirm = { selectedItems ->
        when (val item = selectedItems.singleOrNull()) {
          is GotoItem.Item<*> -> {
            actionContext.performAction(closeDialogAction)
            @Suppress("UNCHECKED_CAST")
            onConfirm(actionContext, item.item as T)
          }
          is GotoItem.Action -> {
            actionContext.performAction(closeDialogAction)
            actionContext.performAction(item.action)
          }
          else -> {}
        }
        Propagate.STOP
      },
    ) { i -> items[i] }
    InnerList(model, focusable = true, requestFocus = true)
  }
}
