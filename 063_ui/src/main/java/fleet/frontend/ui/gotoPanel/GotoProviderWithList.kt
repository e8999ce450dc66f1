package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.util.AtomicRef
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.scope
import elnovia.model.ActionContext
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel

/**
 * A [GotoProvider] whose result is one flat list of items: the items that match the query are
 * shown, each drawn by [renderItem]; confirming one calls [onConfirm] and closes the dialog.
 */
abstract class GotoProviderWithList<T> : GotoProvider<GotoProviderWithListResult<T>> {
  abstract fun onConfirm(actionContext: ActionContext, confirmedItem: T)

  abstract fun emptyText(): String

  abstract fun ReadScope.isSelectable(item: T): Boolean

  abstract fun ReadScope.heightKey(item: T): Any

  abstract fun matches(item: T, matcher: GotoMatcher): Boolean

  @Composable
  abstract fun ElnoviaContext.renderItem(item: T, opts: ListItemOpts, matcher: GotoMatcher)

  open fun keyExtractor(item: T): Any = item as Any

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoProviderWithListResult<T>,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    val confirmed = remember { AtomicRef(false) }
    val matcher = result.matcher ?: GotoMatcher(result.query)
    val items = result.items.filter { matches(it, matcher) }
    val state = scope(result.query) { defaultListState() }
    val onConfirmItems = GotoProviderWithListResultContentListModelClosure3(confirmed, this@GotoProviderWithList)
    val model: ListModel<T> = listModel(
      size = items.size,
      listState = state,
      options = gotoPanelListViewOptions,
      onConfirm = { confirmedItems -> onConfirmItems(this, confirmedItems) },
    ) { i ->
      val item = items[i]
      ListItem(keyExtractor(item), item, heightKey(item), isSelectable(item)) { opts ->
        renderItem(item, opts, matcher)
      }
    }
    if (items.isNotEmpty()) {
      InnerList(model, focusable = true)
    }
    else {
      gotoPanelHintLabel(emptyText())
    }
  }
}
