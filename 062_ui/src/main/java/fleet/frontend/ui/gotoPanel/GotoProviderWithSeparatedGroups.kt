/*
 * Shows a goto result as a filtered, grouped list. Each group keeps only the items whose itemName
 * the matcher accepts, empty groups are dropped, and the rest are flattened into Item entries with
 * Separator entries via flatMapWithSeparator. A list model is built over those entries, with the
 * cursor starting on the first item that reports itself as currently selected. Cursor moves call
 * onListSelectionChange, and a Cancel-triggered action is attached through the modifier. The
 * remembered confirmed flag is shared by the confirm handler and the cancel action.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsItem.Item
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsItem.Separator
import fleet.util.AtomicRef

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.StateCell
import elnovia.remember
import elnovia.scope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.ThemeKey
import elnovia.ui.withModifier
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.onListCursorChange

/**
 * This class represents [GotoProvider] where result can be split into groups of items. These groups will be
 * separated by separator items and may have title.
 */
abstract class GotoProviderWithSeparatedGroups<T> : GotoProvider<GotoProviderWithSeparatedGroupsResult<T>> {
  open val indentItemsWithoutIcons: Boolean get() = false

  open fun onConfirm(actionContext: ActionContext, confirmedItem: T): Boolean = true

  open fun onCancel(actionContext: ActionContext) = Unit

  abstract fun itemName(item: T): String

  open fun groupTitle(item: T): String? = null

  open fun itemIcon(item: T): ThemeKey<String>? = null

  open fun tailText(item: T): String? = null

  open fun tailTooltip(item: T): String? = null

  open fun T.isCurrentlySelected(): Boolean = false

  open suspend fun onListSelectionChange(selectedItem: T) = Unit

  @Composable
  open fun renderSuffixButton(elnoviaContext: ElnoviaContext, item: T): Unit? = null

  /**
   * Keys the list and the initial cursor alike, so both must use this function. The default uses
   * the item itself, so items that are equal get the same key.
   */
  open fun keyExtractor(item: T): Any = item as Any

  abstract fun emptyText(): String

  open fun ElnoviaContext.listViewOptions(): ListViewOptions = gotoPanelListViewOptions

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoProviderWithSeparatedGroupsResult<T>,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit
  ) {
    // Remembered across recompositions, so the confirm and cancel closures both see one shared
    // flag.
    val confirmed = remember { AtomicRef(false) }

    // Falls back to a matcher built from the raw query when the result carries none.
    val matcher = result.matcher ?: GotoMatcher(result.query)
    // For example, groups [[a, b], [c]] where only "a" matches become [[a], []]. Group order and
    // item order are kept.
    val filteredGroups = result.groupsOfItems.map { group -> group.filter { matcher.matches(itemName(it)) } }
    // Dropping empty groups here means the flattening never receives a group with nothing to show.
    val nonEmptyFilteredGroups = filteredGroups.filter { it.isNotEmpty() }

    val listItems = nonEmptyFilteredGroups.flatMapWithSeparator(Separator, GotoProviderWithSeparatedGroupsResultContentItemsClosure)

    // Scans in display order and takes the first match, or null when no item claims selection,
    // which leaves cursorKey null.
    val selectedItem = listItems.mapNotNull { (it as? Item<T>)?.item }.firstOrNull { it.isCurrentlySelected() }
    val cursorKey = selectedItem?.let { keyExtractor(it) }
    // Built within a scope tied to result.query, with cursorKey as the starting cursor.
    val state = scope(result.query) { defaultListState(cursorKey) }

    val viewOptions = listViewOptions()

    val model: ListModel<GotoProviderWithSeparatedGroupsItem> = listModel(
      items = listItems,
      key = { listItem ->
        when (listItem) {
          is Item<*> -> keyExtractor(listItem.item as T)
          // Each separator gets a fresh object, so its key never equals another entry's key.
          Separator -> Any()
        }
      },
      listState = state,
      options = viewOptions,
      onConfirm = GotoProviderWithSeparatedGroupsResultContentListModelClosure3(confirmed, this@GotoProviderWithSeparatedGroups),
      renderer = { listItem, opts ->
        when (listItem) {
          Separator -> gotoPanelResultListSeparator()
          is Item<*> -> {
            // Item is generic over its payload, so the cast restores T, and requireNotNull stops a
            // null payload from reaching the renderer.
            val item = requireNotNull(listItem.item as T?)
            gotoPanelListCell(
              opts,
              content = GotoProviderWithSeparatedGroupsResultContentListModelClosure4x1(
                this@GotoProviderWithSeparatedGroups, item, matcher, opts, listItem
              )
            )
          }
        }
      }
    )
    val selectionScope = rememberCoroutineScope()
    // Only Item entries start a selection callback; separators are skipped. The suspend callback
    // is launched in a coroutine scope remembered by this composable, so it does not run inside
    // the cursor handler.
    onListCursorChange(model) { item ->
      if (item is Item<*>) selectionScope.launch { onListSelectionChange(requireNotNull(item.item as T?)) }
    }

    // Adds 8dp of bottom padding and a context action triggered by Cancel.
    withModifier(Modifier.padding(bottom = 8.dp).contextActions(
      Action(
        id = GotoActionIds.CancelProvider.id,
        presentation = ActionPresentation("Cancel Provider"),
        triggers = setOf(CommonTrigger.Cancel),
        submit = GotoProviderWithSeparatedGroupsResultContentClosure2(confirmed, this@GotoProviderWithSeparatedGroups)
      )
    ), GotoProviderWithSeparatedGroupsResultContentClosure3(listItems, this@resultContent, model, this@GotoProviderWithSeparatedGroups))
  }
}
