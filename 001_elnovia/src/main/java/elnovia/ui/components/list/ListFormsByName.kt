package elnovia.ui.components.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

// Forms of the list API under the names the goto panel calls them with. The unused varargs come first, so that no
// positional call of the other forms can reach these.

/** A list of [itemCount] rows built by [item], kept in [items]; accepting rows runs [onAccept]. */
@Composable
fun <T> ElnoviaContext.listModel(
  vararg noClash: Unit,
  itemCount: Int,
  items: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  onAccept: (HandlerScope.(List<T>) -> Propagate)? = null,
  item: ReadScope.(Int) -> ListItem<T>,
): ListModel<T> = listModel(itemCount, items, options, onConfirm = onAccept, item = item)

/** The row at [index], whose item is its index. */
fun ListItem(vararg noClash: Unit, key: Any, index: Int, content: @Composable ElnoviaContext.(ListItemOpts) -> Unit): ListItem<Int> =
  ListItem(key, index, content = content)

/**
 * Options for a list that answers the keyboard ([keyboard]: Home/End, the keys that run the
 * action) and shows its scrollbar ([scroll]), with [contentPadding] around its rows.
 */
fun ListViewOptions(vararg noClash: Unit, keyboard: Boolean, scroll: Boolean, contentPadding: PaddingValues = PaddingValues(0.dp)): ListViewOptions =
  ListViewOptions(
    homeEndActionsEnabled = keyboard,
    runActionOnKeyPress = keyboard,
    scrollBarVisibility = if (scroll) elnovia.ui.components.ScrollBarVisibility.SHOW_ON_HOVER else elnovia.ui.components.ScrollBarVisibility.NEVER_VISIBLE,
    contentPadding = contentPadding,
  )

/**
 * [InnerList] that, with
 * [updateScrollPositionFromFocus], scrolls the cursor row (the one that has the list's focus) into view each time the
 * cursor moves.
 */
@Composable
fun <T> ElnoviaContext.InnerList(listModel: ListModel<T>, vararg noClash: Unit, updateScrollPositionFromFocus: Boolean) =
  InnerList(
    if (updateScrollPositionFromFocus) listModel.copy(options = listModel.options.copy(layoutHighlightedItemEnabled = true))
    else listModel
  )

/**
 * Options given by the names other callers use: [speedSearch] switches the default speed search on (or leaves it off),
 * [showHeaderByDefault] is another name of [ListViewOptions.showHeaders]. [noClash] is never passed.
 */
fun ListViewOptions(
  vararg noClash: Unit,
  selectFirstItem: Boolean = false,
  speedSearch: Boolean? = null,
  showHeaderByDefault: Boolean? = null,
  useSolidBackgroundSelection: Boolean = false,
  selectionHasFocus: Boolean = false,
  contentPadding: PaddingValues = PaddingValues(0.dp),
): ListViewOptions = ListViewOptions(
  selectFirstItem = selectFirstItem,
  speedSearchOptions = if (speedSearch == true) SpeedSearchOptions.Default() else SpeedSearchOptions.None,
  showHeaders = showHeaderByDefault ?: true,
  useSolidBackgroundSelection = useSolidBackgroundSelection,
  selectionHasFocus = selectionHasFocus,
  contentPadding = contentPadding,
)

/**
 * A list over [items] kept in [stateCell]: [render] draws each row, whose key is its item; confirming rows runs
 * [onConfirm] on their items, which takes the confirm.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  vararg noClash: Unit,
  stateCell: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  onConfirm: (HandlerScope.(List<T>) -> Unit)? = null,
  render: @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> = listModel(items.size, stateCell, options, onConfirm = onConfirm?.let { confirm ->
  val consuming: HandlerScope.(List<T>) -> Propagate = { selected -> confirm(this, selected); Propagate.STOP }
  consuming
}) { i ->
  val value = items[i]
  ListItem(value as Any, value) { opts -> render(value, opts) }
}

/**
 * A list over [items]: [itemKey] gives each row's key, which speed search also matches, and [renderItem] draws it.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  vararg noClash: Unit,
  itemKey: ReadScope.(T) -> Any,
  renderItem: @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
  listState: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  onConfirm: (HandlerScope.(List<T>) -> Propagate)? = null,
): ListModel<T> = listModel(items.size, listState, options, onConfirm = onConfirm) { i ->
  val value = items[i]
  val key = itemKey(value)
  ListItem(key, value, textToMatch = key as? String) { opts -> renderItem(value, opts) }
}

/**
 * A list of [items] rows (a count) built by [content], kept in [listState]; confirming rows runs [onAction].
 */
@Composable
fun <T> ElnoviaContext.listModel(
  vararg noClash: Unit,
  items: Int,
  content: ReadScope.(Int) -> ListItem<T>,
  listState: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  onAction: (HandlerScope.(List<T>) -> Propagate)? = null,
): ListModel<T> = listModel(items, listState, options, onConfirm = onAction, item = content)

/**
 * [InnerList] that, without [scrollable], does not scroll its rows itself: it is as tall as its rows, for a
 * place that scrolls around it.
 */
@Composable
fun <T> ElnoviaContext.InnerList(listModel: ListModel<T>, vararg noClash: Unit, scrollable: Boolean, modifier: Modifier = Modifier) =
  InnerList(listModel, modifier = modifier, sizeByContent = !scrollable)

/**
 * A list over [items] whose rows are keyed by their items: [itemText] gives the text that speed search matches,
 * [decoration] draws each row, and confirming rows runs [onConfirm] on their items.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  vararg noClash: Unit,
  options: ListViewOptions = ListViewOptions(),
  onConfirm: (HandlerScope.(List<T>) -> Propagate)? = null,
  itemText: ReadScope.(T) -> String?,
  decoration: @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> = listModel(items.size, defaultListState(), options, onConfirm = onConfirm) { i ->
  val value = items[i]
  ListItem(value as Any, value, textToMatch = itemText(value)) { opts -> decoration(value, opts) }
}

/**
 * A list of the ready-made rows of [source] kept in [state] and shown with [listOptions]; [onSelected] runs on the
 * items of the rows that are chosen (confirmed), and its answer says whether it took the confirm.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  vararg noClash: Unit,
  source: List<ListItem<T>>,
  state: StateCell<ListState> = defaultListState(),
  listOptions: ListViewOptions = ListViewOptions(),
  onSelected: (HandlerScope.(List<T>) -> Propagate)? = null,
): ListModel<T> = listModel(source, state, listOptions, onConfirm = onSelected)

/**
 * Options under the names of a filtering popup: [forceConstantItemHeight] approximates the height of every row by its
 * height key instead of measuring each row, [highlightFirstElementOnViewEntry] draws the first row as the cursor
 * until the cursor is set, with [acceptEarlyTypedText] the list takes the focus as it shows so that text typed at once
 * reaches it, and [modalPopupContentPadding] pads the rows.
 */
fun ListViewOptions(
  vararg noClash: Unit,
  forceConstantItemHeight: Boolean,
  highlightFirstElementOnViewEntry: Boolean = false,
  acceptEarlyTypedText: Boolean = false,
  speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.None,
  modalPopupContentPadding: PaddingValues = PaddingValues(0.dp),
): ListViewOptions = ListViewOptions(
  layoutStrategy = if (forceConstantItemHeight) ListViewLayoutStrategy.EagerHeightKeyApproximation()
  else ListViewLayoutStrategy.EagerCompleteExpensive,
  highlightFirstItem = highlightFirstElementOnViewEntry,
  grabFocus = acceptEarlyTypedText,
  speedSearchOptions = speedSearchOptions,
  contentPadding = modalPopupContentPadding,
)

/**
 * Options of a list driven from an input above it: with [linearNavigationMessage] the list also answers the keys that
 * move to its ends (Home and End); [fillMaxWidth] stretches the rows to the list's width, [listPadding] pads them.
 */
fun ListViewOptions(
  vararg noClash: Unit,
  linearNavigationMessage: Boolean,
  listPadding: PaddingValues = PaddingValues(0.dp),
  fillMaxWidth: Boolean = true,
): ListViewOptions = ListViewOptions(
  homeEndActionsEnabled = linearNavigationMessage,
  contentPadding = listPadding,
  fillMaxWidth = fillMaxWidth,
)

/**
 * A list over [items]: [key] gives each row's key, [selectedItems] tells which rows the cursor may stop on and
 * [itemContent] draws a row; moving the cursor runs [onCurrentItemChange] and activating rows runs [onActivateItem]
 * on their items.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  vararg noClash: Unit,
  items: List<T>,
  selectedItems: (T) -> Boolean,
  onCurrentItemChange: HandlerScope.(List<T>) -> Unit,
  onActivateItem: HandlerScope.(List<T>) -> Propagate,
  listState: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  key: (T) -> Any,
  itemContent: @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> = listModel(items.size, listState, options, onCurrentItemChange, onActivateItem) { i ->
  val value = items[i]
  ListItem(key(value), value, selectable = selectedItems(value)) { opts -> itemContent(value, opts) }
}
