package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.compose.foundation.FocusDataContext
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.theme.launchOnce
import fleet.frontend.navigation.NavigationParameters
import java.util.concurrent.atomic.AtomicReference
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.scope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel

/**
 * The result list of a goto provider whose items lead somewhere: each row is drawn by [render] and keyed by
 * [onChange] ([keyOf] tells rows of another kind apart, [isSelectable] the rows the cursor may stop on). The selected
 * items publish where they lead ([onSelect]) as navigation data, so confirming navigates there and closes the panel,
 * and the alternative confirm opens them in a split. The cursor starts on [idOfFirstElement], else on the first
 * selectable row, and starts again whenever the query [value] changes. Once the last row is drawn, [onRenderLastItem]
 * may load more. Returns the list's state, whose cursor the replace of the text search reads.
 */
@Composable
fun <T> ElnoviaContext.InnerListWithPreview(
  value: String,
  list: List<T>,
  onChange: (ClosureContext, T) -> Any,
  render: @Composable (ElnoviaContext, T, ListItemOpts) -> Unit,
  keyOf: (ClosureContext, T) -> Any = ListWithPreviewInnerListWithPreviewRowKindClosure,
  idOfFirstElement: Any? = null,
  isSelectable: (ClosureContext, T) -> Boolean = ListWithPreviewInnerListWithPreviewClosure2,
  onRenderLastItem: ((ListModel<*>, ListActions<*>) -> Unit)? = null,
  onSelect: suspend (ClosureContext, T) -> NavigationParameters,
  modifier: Modifier = Modifier,
): StateCell<ListState> {
  val listModelRef = remember { AtomicReference<ListModel<*>?>(null) }
  val context: ClosureContext = this
  val listState = scope(value) {
    defaultListState(initiallySelectedItem = idOfFirstElement
                                             ?: list.firstOrNull { isSelectable(context, it) }?.let { onChange(context, it) })
  }
  val lastKey = list.lastOrNull()?.let { onChange(context, it) }
  val model = listModel(list.size,
                        listState = listState,
                        options = gotoPanelListViewOptions,
                        onConfirm = ListWithPreviewInnerListWithPreviewClosure5x1) { index ->
    val item = list[index]
    val key = onChange(this, item)
    ListItem(key, item, heightKey = keyOf(this, item), selectable = isSelectable(this, item)) { opts ->
      if (onRenderLastItem != null && key == lastKey) {
        launchOnce(ListWithPreviewInnerListWithPreviewClosure5x2x1(onRenderLastItem, listModelRef))
      }
      render(this, item, opts)
    }
  }
  listModelRef.set(model)
  val navigationParams: suspend (FocusDataContext, Any?) -> NavigationParameters = { scope, item ->
    @Suppress("UNCHECKED_CAST")
    onSelect(scope, item as T)
  }
  InnerList(model = model,
            modifier = modifier
              .fillMaxSize()
              .focusData(ListWithPreviewInnerListWithPreviewClosure8(listModelRef, navigationParams))
              .contextActions(Action(id = GotoActionIds.OpenInSplit.id,
                                     presentation = ActionPresentation(name = "Open in Split"),
                                     triggers = setOf(CommonTrigger.AlternativeConfirm),
                                     submit = ListWithPreviewInnerListWithPreviewClosure7)))
  return listState
}
