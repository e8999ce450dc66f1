package fleet.compose.theme.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.remember
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.textInput
import elnovia.ui.components.withPopup
import elnovia.ui.events.HandlerScope

/**
 * The search field over a [MenuWithSubmenu]: [placeholder] shows while nothing is typed, and what
 * is typed goes to [model].
 */
data class MenuSearchOptions(val placeholder: String, val model: TextInputModel)

/**
 * A menu of [size] rows, each built by [itemRenderer] from its index and the state of the menu's
 * open submenu (which row holds it, if any); with [searchOptions] a search field stands over the
 * rows; the row under the pointer has the cursor. Choosing a row (Enter or a click) hands its item
 * to [submenuHeader] and, unless the row holds the open submenu, closes the popup the menu stands in. With
 * [selectFirstItem] the first row has the cursor when the menu opens.
 */
@Composable
fun <T> ElnoviaContext.MenuWithSubmenu(
  size: Int,
  modifier: Modifier = Modifier,
  searchOptions: MenuSearchOptions? = null,
  selectFirstItem: Boolean = false,
  submenuHeader: (HandlerScope, T) -> Unit,
  itemRenderer: (Int, MutableState<ActiveSubmenuState?>) -> ListItem<T>,
) {
  val submenuState = remember { mutableStateOf<ActiveSubmenuState?>(null) }
  val listState = defaultListState()
  val model = listModel<T>(
    size,
    listState,
    options = ListViewOptions(selectFirstItem = selectFirstItem, updateCursorOnHover = true),
    onConfirm = { items ->
      items.firstOrNull()?.let { submenuHeader(this, it) }
      // A row holding the open submenu keeps the menu open; any other choice closes the popup.
      if (items.isNotEmpty() && submenuState.value?.key != read(listState).cursorKey) performAction(actionContext, CommonTrigger.ClosePopup)
      Propagate.STOP
    },
  ) { index -> itemRenderer(index, submenuState) }
  Column(modifier) {
    if (searchOptions != null) {
      textInput(searchOptions.model, Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                placeholder = searchOptions.placeholder)
    }
    // Without a search field the rows take the keys at once.
    listView(model, autoFocus = searchOptions == null)
  }
}

/**
 * A menu row that can open a submenu: [action] draws the row; while [selected] (the row holds the
 * open submenu of [submenuState]) the menu built by [submenuBuilder] shows at the row's right. With
 * [submenuFocusable] the submenu takes the keys as it opens; otherwise they stay with the menu.
 */
@Composable
fun ElnoviaContext.submenuCell(
  selected: Boolean,
  submenuFocusable: Boolean,
  submenuState: MutableState<ActiveSubmenuState?>,
  action: @Composable () -> Unit,
  submenuBuilder: (@Composable () -> Unit)? = null,
) {
  if (!selected || submenuBuilder == null || submenuState.value == null) {
    action()
    return
  }
  withPopup(
    if (submenuFocusable) PopupFocusPolicy.CloseOnUnfocus else PopupFocusPolicy.NonFocusable,
    PopupPosition(place = PopupPlace.Right),
    content = { action() },
    popup = { submenuBuilder() },
  )
}

/**
 * A menu row at [index] whose submenu opens as the row gets the cursor (by the pointer or the
 * keys) and stays open until another row opens its own: [cellContent] draws the row (shown selected
 * while its submenu is open, with [highlightOnHover]), [submenuRenderer] the submenu at its right.
 * A row that is not [enabled] opens nothing.
 */
@Composable
fun ElnoviaContext.submenuOnHoverCell(
  index: Int,
  opts: ListItemOpts,
  enabled: Boolean,
  highlightOnHover: Boolean,
  submenuState: MutableState<ActiveSubmenuState?>,
  cellContent: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
  submenuRenderer: @Composable () -> Unit,
) {
  val active = enabled && submenuState.value?.key == index
  if (enabled && opts.isCursor && !active) {
    SideEffect { submenuState.value = ActiveSubmenuState(key = index) }
  }
  val cellOpts = if (highlightOnHover && active) opts.copy(isSelected = true) else opts
  if (active) {
    withPopup({ submenuRenderer() }, PopupPosition(place = PopupPlace.Right)) { cellContent(cellOpts) }
  }
  else {
    cellContent(cellOpts)
  }
}
