/*
 * Turns a provider result into the rows of a goto list, each row a ListItem wrapping a GotoItem.
 * buildItemList, memoized in the ElnoviaContext, appends groups in order through addActions,
 * addItems and loading(), and calls newGroup between them so that updateSeparating can insert rows
 * made by separator(). Provider items are drawn with an optional icon, a matcher-highlighted name
 * and optional tail text; actions use the default list cell with the same matcher. Separator and
 * loading rows are not selectable and have no search key.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import fleet.util.updateSeparating

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.defaultListCell

// Actions are listed only for an empty query; a loading row follows while results are incomplete.
@Composable
internal fun <T> ElnoviaContext.buildItemList(
  result: GotoProviderWithLoadingListResult<T>,
  matcher: GotoMatcher,
  gotoProvider: GotoProviderWithLoadingList<T>,
): List<ListItem<GotoItem>> = memo {
  buildList<ListItem<GotoItem>> {
    updateSeparating({ separator() }) { newGroup ->
      if (result.query.isEmpty()) {
        addActions(result.actions, matcher)
        // Marks the boundary after the actions even when filtering left none of them.
        newGroup()
      }
      // Items are added as the provider returned them, with no matcher filtering here, unlike
      // actions.
      addItems(result.items, matcher, gotoProvider)
      if (!result.completed) {
        newGroup()
        add(loading())
      }
    }
  }
}

internal fun <T> MutableList<ListItem<GotoItem>>.addItems(
  items: List<T>,
  matcher: GotoMatcher,
  gotoProvider: GotoProviderWithLoadingList<T>,
) {
  items.forEach {
    add(gotoProvider.listItem(matcher = matcher, item = it))
  }
}

internal fun MutableList<ListItem<GotoItem>>.addActions(
  actions: List<ActionData>,
  matcher: GotoMatcher,
) {
  // Only actions whose title the matcher accepts are kept, in their original order.
  actions.filter { matcher.matches(it.title) }.map { listActionItem(matcher, it) }.let(this::addAll)
}

internal fun MutableList<ListItem<GotoItem>>.separator() {
  // A fresh Any() key keeps every separator distinct, so several separators in one list never
  // share a key.
  add(ListItem(
    key = Any(),
    value = GotoItem.Separator,
    heightKey = GotoDebugSeparatorHeightKey,
    isSelectable = false,
    searchKey = null,
    render = GotoProviderWithLoadingListSeparatorClosure
  ))
}

/**
 * The fixed key GotoItem.Loading gives the loading row the same identity on every rebuild; it
 * reuses the separator height key.
 */
internal fun loading(): ListItem<GotoItem> = ListItem(
  key = GotoItem.Loading,
  value = GotoItem.Loading,
  heightKey = GotoDebugSeparatorHeightKey,
  isSelectable = false,
  searchKey = null,
  render = GotoProviderWithLoadingListLoadingClosure
)

private fun <T> GotoProviderWithLoadingList<T>.listItem(matcher: GotoMatcher, item: T): ListItem<GotoItem> {
  // Computed once and used both as the search key and as the highlighted display text.
  val itemName = itemName(item)
  // The same GotoItem serves as key and value, so row identity follows GotoItem.Item equality on
  // the wrapped item.
  val gotoItem = GotoItem.Item(item)
  return ListItem(
    key = gotoItem,
    value = gotoItem,
    heightKey = DefaultDebugHeightKey,
    isSelectable = true,
    searchKey = itemName,
    render = {
      gotoPanelListCell(
        opts = it,
        content = { colors ->
          itemIcon(item)?.let { icon ->
            Icon(icon, palette = colors.palette)
            // The gap is added only when itemIcon returns an icon, so rows without an icon start
            // directly with the name.
            Spacer(Modifier.width(4.dp))
          }
          UiText(
            text = buildStringWithMatcher(
              text = itemName,
              matcher = matcher.toMatcher(),
              color = colors.text
            ),
            style = TextStyleKeys.default,
            trim = Trim.Middle,
          )
          tailText(item)?.let {
            // Tail text gets its own gap and the secondary text colour, and is trimmed in the
            // middle like the name.
            Spacer(Modifier.width(4.dp))
            UiText(
              text = buildStringWithMatcher(
                text = it,
                matcher = matcher.toMatcher(),
                color = colors.secondaryText
              ),
              style = TextStyleKeys.default,
              trim = Trim.Middle,
            )
          }
        }
      )
    }
  )
}

private fun listActionItem(matcher: GotoMatcher, item: ActionData): ListItem<GotoItem> {
  // Title and action are copied into the GotoItem, which is then used as both key and value.
  val action = GotoItem.Action(item.title, item.action)
  return ListItem(
    key = action,
    value = action,
    heightKey = DefaultDebugHeightKey,
    isSelectable = true,
    searchKey = item.title,
    render = {
      defaultListCell(
        text = item.title,
        cellColors = { popupItemCellColors(it) },
        listItemOpts = it.copy(
          matcher = matcher.toMatcher(),
        ),
        modifier = Modifier.height(24.dp).padding(horizontal = 8.dp)
      )
    }
  )
}
