package elnovia.ui.components.list

import androidx.compose.foundation.clickable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import elnovia.ui.core.ScrollState as ViewportScrollState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.collections.immutable.toPersistentHashSet
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.UniqueDataKey
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.LocalPopupKeys
import elnovia.ui.core.OverlayHostKey
import elnovia.ui.core.actionContext
import elnovia.ui.core.focusNode
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.SHIFT
import fleet.util.os.Os
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.text.TextMatching

/** One row of a list: [key] identifies it across changes, [heightKey] groups rows of equal height. */
data class ListItem<T>(
  val key: Any,
  val item: T,
  val heightKey: Any = Unit,
  val selectable: Boolean = true,
  val textToMatch: String? = null,
  val content: @Composable ElnoviaContext.(ListItemOpts) -> Unit,
)

/** The opts of the row being drawn, for the views of a row that are not handed them (the plugin list's cards). */
val LocalListItemOpts = compositionLocalOf<ListItemOpts?> { null }

/** The speed search typed into a list; an empty query filters nothing. */
data class SearchData<T>(val query: String = "")

val DefaultListCellHeight: Dp = 24.dp

/** The overlay host that a list draws its speed search into. */
object ListHostKey : OverlayHostKey

object ListDataKeys {
  val listModel = UniqueDataKey<ListModel<*>>("list.model")
  val selectedItems = UniqueDataKey<List<ListItem<*>>>("list.selectedItems")
  val targetItem = UniqueDataKey<ListItem<*>>("list.targetItem")
}

@Composable
fun ElnoviaContext.defaultListState(
  cursorKey: Any? = null,
  selection: PersistentSet<Any>? = null,
  initiallySelectedItem: Any? = null,
): StateCell<ListState> = state {
  // initiallySelectedItem is the key the cursor starts on when no cursorKey is given.
  val cursor = cursorKey ?: initiallySelectedItem
  ListState(cursor, selection ?: (cursor?.let { persistentHashSetOf(it) } ?: persistentHashSetOf()))
}

/** The rows shown: while a search query is typed into a list whose speed search filters, only the rows that match it. */
fun <T> ListModel<T>.items(scope: ReadScope = ReadScope.empty): List<ListItem<T>> {
  val rows = (0 until size).map { nth(scope, it) }
  val matcher = searchMatcher(scope)?.takeIf { options.speedSearchOptions.filterResults } ?: return rows
  return rows.filter { row -> row.textToMatch?.let { matcher.matches(it) } == true }
}

/** The matcher of the list's search query, by its speed search; null while no query is typed. */
private fun <T> ListModel<T>.searchMatcher(scope: ReadScope): TextMatching.Matcher? =
  with(scope) { searchData.read() }.query.takeIf { it.isNotEmpty() }?.let { options.speedSearchOptions.matcherFn(TextMatching, it) }

/** A list of [size] rows built by [item]. */
@Composable
fun <T> ElnoviaContext.listModel(
  size: Int,
  listState: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  onSelect: (HandlerScope.(List<T>) -> Unit)? = null,
  onConfirm: (HandlerScope.(List<T>) -> Propagate)? = null,
  item: ReadScope.(Int) -> ListItem<T>,
): ListModel<T> {
  val searchData = state { SearchData<T>() }
  return ListModel(size, listState, Cell { (0 until size).associate { item(this, it).key to it } },
                   options, searchData, onSelect, onConfirm, item)
}

/**
 * A list of [size] rows built by [key], shown with [listViewOptions]; confirming rows calls [retriever] with their
 * items.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  size: Int,
  listState: StateCell<ListState> = defaultListState(),
  listViewOptions: ListViewOptions,
  retriever: HandlerScope.(List<T>) -> Propagate,
  key: ReadScope.(Int) -> ListItem<T>,
): ListModel<T> = listModel(size, listState, listViewOptions, onConfirm = retriever, item = key)

/**
 * A list over [items]; [key] gives each row's key, [filter] its text for speed search, [renderer] draws it. [selection]
 * is another name of [listState], [itemFactory] another name of [onSelect].
 */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  listState: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  onSelect: (HandlerScope.(List<T>) -> Unit)? = null,
  onConfirm: (HandlerScope.(List<T>) -> Propagate)? = null,
  filter: (ReadScope.(T) -> String?)? = null,
  key: (T) -> Any = { it as Any },
  selection: StateCell<ListState>? = null,
  itemFactory: (HandlerScope.(List<T>) -> Unit)? = null,
  renderer: @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> = listModel(items.size, selection ?: listState, options, onSelect ?: itemFactory, onConfirm) { i ->
  val value = items[i]
  ListItem(key(value), value, textToMatch = filter?.invoke(this, value)) { opts -> renderer(value, opts) }
}

/**
 * A list over [items] kept in the list state [data]: [itemKey] gives each row's key, [itemText] its text for speed
 * search, [renderer] draws it, and confirming rows runs [action] on their items.
 */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  vararg noClash: Unit,
  data: StateCell<ListState> = defaultListState(),
  itemKey: ReadScope.(T) -> Any,
  itemText: (ReadScope.(T) -> String?)? = null,
  renderer: @Composable ElnoviaContext.(T, ListItemOpts) -> Unit,
  action: (HandlerScope.(List<T>) -> Propagate)? = null,
  options: ListViewOptions = ListViewOptions(),
): ListModel<T> = listModel(items.size, data, options, onConfirm = action) { i ->
  val value = items[i]
  ListItem(itemKey(value), value, textToMatch = itemText?.invoke(this, value)) { opts -> renderer(value, opts) }
}

/** A list of ready-made rows: each [ListItem] brings its own key and content, so no renderer is needed. */
@Composable
fun <T> ElnoviaContext.listModel(
  items: List<ListItem<T>>,
  listState: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  onSelect: (HandlerScope.(List<T>) -> Unit)? = null,
  onConfirm: (HandlerScope.(List<T>) -> Propagate)? = null,
): ListModel<T> = listModel(items.size, listState, options, onSelect, onConfirm) { i -> items[i] }

fun <T> ReadScope.listCursor(model: ListModel<T>): ListItem<T>? {
  val cursor = model.state.read().cursorKey ?: return null
  val index = model.index.read()[cursor] ?: return null
  return model.nth(this, index)
}

/** The selected items in list order. */
fun <T> ReadScope.onListSelectionChange(model: ListModel<T>): List<ListItem<T>> = selectedItems(this, model)

@JvmName("onListSelectionChangeIn")
fun <T> onListSelectionChange(scope: ReadScope, model: ListModel<T>): List<ListItem<T>> = selectedItems(scope, model)

fun <T> selectedItems(scope: ReadScope, model: ListModel<T>, selection: Set<Any> = with(scope) { model.state.read().selection }): List<ListItem<T>> =
  model.items(scope).filter { it.key in selection }

fun <T> selectedItems(model: ListModel<T>, selection: Set<Any>): List<ListItem<T>> =
  selectedItems(ReadScope.empty, model, selection)

/** Calls [onChange] with the cursor's item each time the cursor moves to another item. */
@Composable
fun <T> ElnoviaContext.onListCursorChange(model: ListModel<T>, key: Any? = null, onChange: suspend (T?) -> Unit) {
  val item = listCursor(model)?.item
  LaunchedEffect(item, key) { onChange(item) }
}

fun clearSelection(state: ListState): ListState = state.copy(selection = persistentHashSetOf(), multiSelectionAnchorKey = null)

fun <T> clearSelection(model: ListModel<T>) = model.state.update { clearSelection(it) }

fun <T> selectAll(model: ListModel<T>) {
  val keys = model.items().filter { it.selectable }.map { it.key }.toPersistentHashSet()
  model.state.update { it.copy(selection = keys) }
}

/** Drops a cursor whose key is no longer in the list. */
fun invalidateCursor(state: ListState): ListState = state.copy(cursorKey = ListState.INVALID_CURSOR_KEY)

/**
 * Moves the cursor to [key]; when the selection follows the cursor it becomes just that row, and
 * [ListModel.onSelect] hears of it.
 */
fun <T> ListModel<T>.moveCursor(actionContext: ActionContext, key: Any?) {
  state.update { s ->
    if (options.updateSelectionWithCursor)
      s.copy(cursorKey = key, selection = key?.let { persistentHashSetOf(it) } ?: persistentHashSetOf(), multiSelectionAnchorKey = key)
    else s.copy(cursorKey = key)
  }
  if (options.updateSelectionWithCursor) {
    onSelect?.invoke(HandlerScope(actionContext), selectedItems(this, state.readNonReactive().selection).map { it.item })
  }
}

/** Scrolls so that the row with [key] shows; the plain list shows every row, so this only moves the cursor. */
fun <T> ListModel<T>.scrollTo(key: Any) = moveCursor(ActionContext(), key)

/** The commands a list answers: cursor moves, selection, confirm. */
class ListActions<T>(val listModel: ListModel<T>) {
  /**
   * Moves the cursor to the next selectable row in [direction]; from no cursor it goes to the first (or last). With
   * [ListViewOptions.cyclicNavigation] it goes on from the other end of the list past the last (or first) row.
   */
  fun moveCursor(direction: Direction, actionContext: ActionContext = ActionContext()): Boolean {
    val items = listModel.items()
    val cursor = listModel.state.readNonReactive().cursorKey
    val index = items.indexOfFirst { it.key == cursor }
    val order = when (direction) {
      Direction.Forward -> (if (index < 0) 0 else index + 1) until items.size
      Direction.Backward -> (if (index < 0) items.size - 1 else index - 1) downTo 0
    }
    val wrapped = when {
      !listModel.options.cyclicNavigation || index < 0 -> IntRange.EMPTY
      direction == Direction.Forward -> 0 until index
      else -> items.size - 1 downTo index + 1
    }
    val next = (order + wrapped).firstOrNull { items[it].selectable } ?: return false
    listModel.moveCursor(actionContext, items[next].key)
    return true
  }

  /**
   * Shift+Down and Shift+Up in a list of [ListViewOptions.multiSelectionEnabled]: moves the cursor as [moveCursor] does
   * and selects the rows from the selection's anchor (the row a plain move or click left the cursor on) to it.
   */
  fun extendSelection(direction: Direction, actionContext: ActionContext = ActionContext()): Boolean {
    val before = listModel.state.readNonReactive()
    val anchor = before.multiSelectionAnchorKey ?: before.cursorKey
    if (!moveCursor(direction, actionContext)) return false
    val items = listModel.items()
    val ends = listOf(items.indexOfFirst { it.key == anchor }, items.indexOfFirst { it.key == listModel.state.readNonReactive().cursorKey })
    if (ends.any { it < 0 }) return true
    val range = items.subList(ends.min(), ends.max() + 1).filter { it.selectable }
    listModel.state.update { it.copy(selection = range.map { row -> row.key }.toPersistentHashSet(), multiSelectionAnchorKey = anchor) }
    listModel.onSelect?.invoke(HandlerScope(actionContext), range.map { it.item })
    return true
  }

  fun selectAll() = selectAll(listModel)

  fun clearSelection() = clearSelection(listModel)

  /**
   * A click on the row [key] with [gesture] in a list of [ListViewOptions.multiSelectionEnabled]: AddToSelection puts the
   * row into the selection or takes it out (the first commit's toggle), SelectRange selects the rows from the selection's
   * anchor (the row a plain click left the cursor on) to it.
   */
  fun select(key: Any, gesture: ListSelectionActionId, actionContext: ActionContext) {
    if (gesture == ListSelectionActionId.AddToSelection) return listModel.state.update(ListActionsToggleItemSelectionClosure1x1x1(key, listModel, actionContext))
    val items = listModel.items()
    val anchor = listModel.state.readNonReactive().let { it.multiSelectionAnchorKey ?: it.cursorKey }
    val ends = listOf(items.indexOfFirst { it.key == anchor }, items.indexOfFirst { it.key == key }).filter { it >= 0 }
    val range = items.subList(ends.min(), ends.max() + 1).filter { it.selectable }
    listModel.state.update { it.copy(cursorKey = key, selection = range.map { row -> row.key }.toPersistentHashSet(), multiSelectionAnchorKey = anchor ?: key) }
    listModel.onSelect?.invoke(HandlerScope(actionContext), range.map { it.item })
  }

  fun confirm(actionContext: ActionContext = ActionContext()): Propagate {
    val selected = onListSelectionChange(ReadScope.empty, listModel).map { it.item }
      .ifEmpty { listOfNotNull(highlightedFirstItem(listModel)?.item) }
    val onConfirm = listModel.onConfirm ?: return Propagate.CONTINUE
    return if (selected.isEmpty()) Propagate.CONTINUE else onConfirm(HandlerScope(actionContext), selected)
  }
}

/**
 * The gesture of a click on a row of a list or tree of several selected rows ([multiSelectionEnabled]), by the keys held
 * as it was pressed: Ctrl (Cmd on macOS) adds to the selection, Shift selects a range; null for a plain click.
 */
fun multiSelectionGesture(multiSelectionEnabled: Boolean): ListSelectionActionId? = when {
  !multiSelectionEnabled -> null
  KeyboardModifiers.state.has(if (Os.isMac()) ModifierKey.COMMAND_WIN_SUPER else ModifierKey.CONTROL) -> ListSelectionActionId.AddToSelection
  KeyboardModifiers.state.has(ModifierKey.SHIFT) -> ListSelectionActionId.SelectRange
  else -> null
}

/**
 * The row a list with [ListViewOptions.highlightFirstItem] draws as its cursor while it has none: the first selectable
 * row; null when the option is off or the cursor is on a row. A list with [ListViewOptions.selectFirstItem] has its
 * first row too until it moves its cursor there (after the frame): a completion list restarted by Ctrl+Space, its rows
 * all new and its cursor on a row gone from it, drew no row chosen and left Enter to the editor (a new line).
 */
private fun <T> highlightedFirstItem(model: ListModel<T>, scope: ReadScope = ReadScope.empty): ListItem<T>? {
  if (!model.options.highlightFirstItem && !model.options.selectFirstItem) return null
  val cursor = with(scope) { model.state.read() }.cursorKey
  val items = model.items(scope)
  if (items.any { it.key == cursor }) return null
  return items.firstOrNull { it.selectable }
}

/**
 * Shows the rows of [model]: click moves the cursor, Up/Down move it, Enter confirms. With [calmSelection] the
 * selected rows are drawn as in an unfocused list even while the list has focus. With [scrollToSelection] the list
 * scrolls to the first selected row each time the selection changes. While [isVisible] is false nothing is shown.
 * [showScrollbar] asks for a scrollbar that stays shown; the rows scroll without a drawn scrollbar, so it has no
 * effect yet. With [forceFitToWidth] the list fills the width it is given, whatever the width of its rows.
 * [footer] is drawn under the rows and does not scroll with them; [requestFocus] asks for focus as the list shows,
 * like [autoFocus]; with [showDivider] a separator line stands between each two rows. PageUp/PageDown move the cursor
 * by the rows in view.
 */
@Composable
fun <T> ElnoviaContext.listView(
  model: ListModel<T>,
  modifier: Modifier = Modifier,
  autoFocus: Boolean = false,
  focusable: Boolean = true,
  headerContent: (@Composable ElnoviaContext.() -> Unit)? = null,
  stickyHeader: Boolean = false,
  fitContent: Boolean = false,
  calmSelection: Boolean = model.options.calmSelection,
  scrollToSelection: Boolean = false,
  showScrollbar: Boolean = false,
  isVisible: Boolean = true,
  forceFitToWidth: Boolean = false,
  footer: (@Composable ElnoviaContext.() -> Unit)? = null,
  requestFocus: Boolean = false,
  showDivider: Boolean = false,
) {
  if (!isVisible) return
  if (footer != null) {
    // The footer stays under the rows, which scroll above it.
    Column(if (forceFitToWidth) modifier.fillMaxWidth() else modifier) {
      listView(model, Modifier.weight(1f, fill = false), autoFocus, focusable, headerContent, stickyHeader, fitContent, calmSelection,
               scrollToSelection, showScrollbar, forceFitToWidth = forceFitToWidth, requestFocus = requestFocus,
               showDivider = showDivider)
      footer(this@listView)
    }
    return
  }
  val autoFocus = autoFocus || requestFocus
  // Fitted to the width, the list takes the whole width it is given and its rows are laid out in that width.
  val modifier = if (forceFitToWidth) modifier.fillMaxWidth() else modifier
  val headerContent = headerContent?.takeIf { model.options.showHeaders }
  if (headerContent != null && stickyHeader) {
    // A sticky header stays above the rows, which scroll beneath it.
    Column(modifier) {
      headerContent(this@listView)
      listView(model, Modifier.weight(1f, fill = false), autoFocus, focusable, fitContent = fitContent, calmSelection = calmSelection,
               scrollToSelection = scrollToSelection, showDivider = showDivider)
    }
    return
  }
  listRows(model, modifier, rememberScrollState(), autoFocus, focusable, headerContent, fitContent, calmSelection, model.options.overscroll,
           scrollToSelection, showDivider)
}

/**
 * Shows the rows of [model] and keeps [scrollState] in step with its scrolling, so that others can follow it and
 * scroll it; with [verticalOverscrollAllowed] the last row can be scrolled up to the top of the list. A
 * [headerContent] scrolls away above the rows.
 */
@Composable
fun <T> ElnoviaContext.listView(
  model: ListModel<T>,
  modifier: Modifier,
  scrollState: StateCell<ViewportScrollState>,
  headerContent: (@Composable ElnoviaContext.() -> Unit)? = null,
  verticalOverscrollAllowed: Boolean = false,
) {
  val density = LocalDensity.current
  val scroll = rememberScrollState()
  val author = remember { Any() }
  LaunchedEffect(scroll, scrollState) {
    snapshotFlow { Triple(scroll.value, scroll.maxValue, scroll.viewportSize) }.collect { (value, max, viewport) ->
      scrollState.update { s ->
        with(density) {
          s.copy(position = DpOffset(s.position.x, value.toDp()),
                 contentSize = DpSize(s.contentSize?.width ?: 0.dp, (viewport + max).toDp()),
                 scrollSize = DpSize(s.scrollSize?.width ?: 0.dp, viewport.toDp()),
                 latestAuthor = author)
        }
      }
    }
  }
  // A position written by someone else scrolls the list there.
  val shared = read(scrollState)
  LaunchedEffect(shared.position.y) {
    if (shared.latestAuthor !== author) scroll.scrollTo(with(density) { shared.position.y.roundToPx() })
  }
  val overscroll = if (verticalOverscrollAllowed) ListViewOptions.Overscroll.Full else model.options.overscroll
  listRows(model, modifier, scroll, false, true, headerContent?.takeIf { model.options.showHeaders }, false, model.options.calmSelection,
           overscroll, false)
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun <T> ElnoviaContext.listRows(
  model: ListModel<T>,
  modifier: Modifier,
  scrollState: ScrollState,
  autoFocus: Boolean,
  focusable: Boolean,
  headerContent: (@Composable ElnoviaContext.() -> Unit)?,
  fitContent: Boolean,
  calmSelection: Boolean,
  overscroll: ListViewOptions.Overscroll,
  scrollToSelection: Boolean,
  showDivider: Boolean = false,
) {
  val actions = ListActions(model)
  // The rows are confirmed in the action context of the list's place: the data of the modifiers around it (its own
  // focus data among them) and its focus path (the dialog it is in, ...).
  val collector = remember { ActionContextCollector() }
  val viewFocusNode = focusNode
  val viewActionContext = {
    collector.collectActionContext() + try { actionContext(viewFocusNode, includeChildren = false) } catch (_: IllegalArgumentException) { ActionContext() }
  }
  val reverse = model.options.reverseLayout
  val listState = read(model.state)
  val items = model.items(this)
  val matcher = model.searchMatcher(this)
  val focusRequester = remember { FocusRequester() }
  var hasFocus by remember { mutableStateOf(false) }
  // The row whose content holds the focus (an editor of a diff): the keys are the content's, neither the list's
  // navigation nor the row's click (Space, Enter) takes them before the window performs them.
  var focusedContentKey by remember { mutableStateOf<Any?>(null) }
  var viewportHeight by remember { mutableStateOf(0) }
  var lastRowHeight by remember { mutableStateOf(0) }
  var contentHeight by remember { mutableStateOf(0) }
  // The row under the pointer: its content is told it is hovered (a row shows its buttons, its hover colours).
  var hoveredKey by remember { mutableStateOf<Any?>(null) }
  // The height of a row as last laid out: PageUp and PageDown move the cursor by the rows that fit in the view.
  val rowHeight = remember { intArrayOf(0) }
  val lastCursorIndex = remember { intArrayOf(-1) }
  if (autoFocus || model.options.grabFocus) LaunchedEffect(Unit) { focusRequester.requestFocus() }
  val cursorIndex = items.indexOfFirst { it.key == listState.cursorKey }
  // A cursor on no row is no cursor either: a list that selects its first row goes there, to the best match, when the
  // rows change under its cursor (a completion list narrowed by the text typed gets its new rows after the text).
  if (model.options.selectFirstItem && (listState.cursorKey == null || cursorIndex < 0)) {
    // Keyed by the state (a list given a fresh state, the goto panel's, one per query, selects its first row again) and
    // by the cursor; the cursor may be on a row by the time the effect runs.
    LaunchedEffect(model.state, listState.cursorKey) {
      if (ReadScope.empty.listCursor(model) == null) actions.moveCursor(Direction.Forward, viewActionContext())
    }
  }
  // A sticky cursor whose row leaves the list stays in place: it moves to the row now at its index, in the list's own
  // action context (a commit row's select handler opens its tab in the window).
  if (cursorIndex >= 0) {
    lastCursorIndex[0] = cursorIndex
  }
  else if (model.options.stickyCursor && !model.options.selectFirstItem && listState.cursorKey != null && listState.cursorKey != ListState.INVALID_CURSOR_KEY &&
           lastCursorIndex[0] >= 0 && items.isNotEmpty()) {
    val target = items[lastCursorIndex[0].coerceAtMost(items.size - 1)]
    LaunchedEffect(listState.cursorKey, target.key) { model.moveCursor(viewActionContext(), target.key) }
  }
  // Without a cursor on a row, a list that highlights (or selects) its first row draws that row as the cursor.
  val highlightedKey = highlightedFirstItem(model, this)?.key
  // The cursor's row (or the row drawn as the cursor) is the target of the actions in the list's place: a completion
  // list's Insert and Replace with Selected Item
  val targetItem = items.getOrNull(cursorIndex) ?: items.firstOrNull { it.key == highlightedKey }
  focusData { if (targetItem != null) put(ListDataKeys.targetItem, targetItem) }
  // The first selected row in list order: the one scrolled to when the selection changes.
  val firstSelectedKey = if (scrollToSelection) items.firstOrNull { it.key in listState.selection }?.key else null
  val onKey: (KeyEvent) -> Boolean = onKey@{ event ->
    if (event.type != KeyEventType.KeyDown || focusedContentKey != null) return@onKey false
    // In a reversed list the rows run upwards, so Up moves forward. At the list's ends the list keeps the key (a
    // completion list's Up on its first row went on to the editor, whose caret moved while the list stayed open).
    // With Shift held a list of several selected rows (the paste history's) extends its selection.
    val move: (Direction, ActionContext) -> Boolean =
      if (event.isShiftPressed && model.options.multiSelectionEnabled) actions::extendSelection else actions::moveCursor
    when (event.key) {
      Key.DirectionDown -> { move(if (reverse) Direction.Backward else Direction.Forward, viewActionContext()); true }
      Key.DirectionUp -> { move(if (reverse) Direction.Forward else Direction.Backward, viewActionContext()); true }
      Key.PageDown, Key.PageUp -> {
        val direction = if ((event.key == Key.PageDown) != reverse) Direction.Forward else Direction.Backward
        val context = viewActionContext()
        repeat(if (rowHeight[0] > 0) (viewportHeight / rowHeight[0]).coerceAtLeast(1) else 1) { actions.moveCursor(direction, context) }
        true
      }
      Key.Enter -> model.options.runActionOnKeyPress && actions.confirm(viewActionContext()) == Propagate.STOP
      else -> false
    }
  }
  val keys = Modifier.onPreviewKeyEvent(onKey)
  // In a closeable popup shown without the focus (a path field's completions) the keys come from the popup's anchor.
  LocalPopupKeys.current?.let { popupKeys ->
    val view = rememberUpdatedState(onKey to viewActionContext)
    DisposableEffect(popupKeys) { popupKeys.views += view; onDispose { popupKeys.views -= view } }
  }
  // Fitting the content, the list is only as tall as its rows, up to the height it is given.
  val sizeModifier = if (fitContent) Modifier.wrapContentHeight(unbounded = false) else Modifier
  // Where the pointer was last seen over the list, and whether it has moved since: a list shown (or scrolled) under a
  // pointer at rest takes no row from it (the file switcher, opened where a click into the editor left the pointer).
  val pointerSeen = remember { arrayOfNulls<Offset>(1) }
  val pointerMoved = remember { booleanArrayOf(false) }
  val watchPointer: AwaitPointerEventScope.(PointerEvent) -> Unit = { event ->
    val at = event.changes.first().position
    pointerMoved[0] = pointerSeen[0].let { it != null && it != at }
    pointerSeen[0] = at
  }
  val container = modifier.actionContextCollector(collector).then(sizeModifier).onSizeChanged { viewportHeight = it.height }.focusRequester(focusRequester).then(keys)
    .onPointerEvent(PointerEventType.Enter, PointerEventPass.Initial, watchPointer).onPointerEvent(PointerEventType.Move, PointerEventPass.Initial, watchPointer)
    .onFocusChanged {
      // a list that selects its first row on focus (the paste history's popup) puts its cursor there as it gets the
      // focus with its cursor on no row, so that Enter confirms that row instead of going on to the editor
      if (it.hasFocus && !hasFocus && model.options.selectFirstItemOnFocus && ReadScope.empty.listCursor(model) == null)
        actions.moveCursor(Direction.Forward, viewActionContext())
      hasFocus = it.hasFocus; if (!it.hasFocus) focusedContentKey = null
    }.focusable(focusable).then(BoundedHeight)
  // Overscroll adds room past the last row so that it can scroll to the far end of the list; a list sized by its
  // content has none. A reversed list has its last row on top, so the room goes above the rows. The room is scroll
  // room only: the list is as tall as its rows without it (up to the height it is given), else the room, which grows
  // with the list's height, grew the list to the most it was given (the Problems view of one row, 15 rows tall).
  val extra = if (fitContent) 0 else overscroll.calculate(viewportHeight, lastRowHeight)
  val roomless = if (extra == 0) Modifier else Modifier.layout { measurable, constraints ->
    val placeable = measurable.measure(constraints.copy(maxHeight = contentHeight.coerceIn(constraints.minHeight, constraints.maxHeight)))
    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
  }
  val row: @Composable (Int) -> Unit = { i ->
    val item = items[i]
    val opts = ListItemOpts(
      isFocused = (hasFocus || model.options.selectionHasFocus || model.options.useSolidBackgroundSelection) && !calmSelection,
      isHovered = item.key == hoveredKey,
      isSelected = item.key in listState.selection,
      isCursor = item.key == listState.cursorKey || item.key == highlightedKey,
      selectionBorderEnabled = false,
      matcher = matcher,
    )
    val measureRow = Modifier.onSizeChanged { rowHeight[0] = it.height; if (i == items.size - 1) lastRowHeight = it.height }
    val bringIntoView = remember { BringIntoViewRequester() }
    // The cursor row is brought into view when the cursor moves to it (after a frame, so that a cursor row shown with
    // the list, a drop-down's selected row, is laid out first), the first selected row when the selection changes, as
    // the options and [scrollToSelection] ask.
    if (model.options.layoutHighlightedItemEnabled && item.key == listState.cursorKey) {
      LaunchedEffect(listState.cursorKey) { withFrameNanos { }; bringIntoView.bringIntoView() }
    }
    if (item.key == firstSelectedKey) {
      LaunchedEffect(listState.selection) { bringIntoView.bringIntoView() }
    }
    // With hover selection the row that the pointer moves onto or over becomes the cursor row.
    val hover = (if (model.options.hoverSelection && item.selectable) {
      val follow: AwaitPointerEventScope.(PointerEvent) -> Unit = {
        if (pointerMoved[0] && model.state.readNonReactive().cursorKey != item.key) model.moveCursor(viewActionContext(), item.key)
      }
      Modifier.onPointerEvent(PointerEventType.Enter, onEvent = follow).onPointerEvent(PointerEventType.Move, onEvent = follow)
    } else Modifier).onPointerEvent(PointerEventType.Enter) { hoveredKey = item.key }
      .onPointerEvent(PointerEventType.Exit) { if (hoveredKey == item.key) hoveredKey = null }
    // A divider goes between rows: above each row but the first one shown.
    if (showDivider && i != (if (reverse) items.indices.last else 0)) this@listRows.horizontalSeparator(Modifier.fillMaxWidth())
    // Rows stretch to the list's width unless the options ask them to keep their own width.
    Box((if (model.options.fillMaxWidth) Modifier.fillMaxWidth() else Modifier).then(measureRow).then(hover).bringIntoViewRequester(bringIntoView).clickable(enabled = item.selectable && focusedContentKey != item.key) {
      // The row's select handler runs in the view's action context (a commit row opens its tab in the window). With Ctrl
      // or Shift held a row of a list of several selected rows (the paste history's) is added to the selection or taken
      // out, or the rows up to it are selected, and nothing is confirmed.
      val gesture = multiSelectionGesture(model.options.multiSelectionEnabled)
      if (gesture != null) return@clickable actions.select(item.key, gesture, viewActionContext())
      model.moveCursor(viewActionContext(), item.key)
      if (model.options.confirmOnClick) actions.confirm(viewActionContext())
    }.onFocusChanged { if (it.hasFocus) focusedContentKey = item.key else if (focusedContentKey == item.key) focusedContentKey = null },
        propagateMinConstraints = true) {
      CompositionLocalProvider(LocalListItemOpts provides opts) { item.content(this@listRows, opts) }
    }
  }
  if (model.options.layoutStrategy == ListViewLayoutStrategy.LazyApproximation) {
    // Only the rows in view are composed, laid out and drawn (a completion list holds thousands); a row to be shown
    // that is out of view is scrolled to first, and brings itself fully into view once composed.
    val lazyState = rememberLazyListState()
    val first = if (headerContent != null) 1 else 0
    val shownKey = firstSelectedKey ?: listState.cursorKey.takeIf { model.options.layoutHighlightedItemEnabled }
    LaunchedEffect(shownKey, listState.selection) {
      val index = items.indexOfFirst { it.key == shownKey }
      if (index >= 0 && lazyState.layoutInfo.visibleItemsInfo.none { it.index == index + first }) lazyState.scrollToItem(index + first)
    }
    LazyColumn(container.padding(model.options.sectionContentPadding), lazyState, model.options.contentPadding, reverseLayout = reverse) {
      if (headerContent != null) item { headerContent(this@listRows) }
      items(items.size, key = { items[it].key }) { i -> row(i) }
      if (extra > 0) item { Spacer(Modifier.height(with(LocalDensity.current) { extra.toDp() })) }
    }
    return
  }
  Column(container.then(roomless).verticalScroll(scrollState, reverseScrolling = reverse).onSizeChanged { contentHeight = it.height - extra }) {
    // A header that is not sticky scrolls away with the rows.
    headerContent?.invoke(this@listRows)
    if (reverse && extra > 0) Spacer(Modifier.height(with(LocalDensity.current) { extra.toDp() }))
    Column(Modifier.padding(model.options.sectionContentPadding).padding(model.options.contentPadding)) {
      for (i in if (reverse) items.indices.reversed() else items.indices) row(i)
    }
    if (!reverse && extra > 0) Spacer(Modifier.height(with(LocalDensity.current) { extra.toDp() }))
  }
}

/** The list of a focus target: [listView] inside a scope that has its own focus handling. */
/**
 * Without [handleLinearNavigationEvents] the list leaves the keys that move along it (the arrows, Home and End) to the
 * others, such as an input above it.
 */
@Composable
fun <T> ElnoviaContext.InnerList(
  model: ListModel<T>,
  modifier: Modifier = Modifier,
  focusable: Boolean = true,
  requestFocus: Boolean = false,
  handleLinearNavigationEvents: Boolean = true,
) = listView(
  model,
  if (handleLinearNavigationEvents) modifier.then(focusTargetConfirm(model))
  else modifier.then(focusTargetConfirm(model)).onPreviewKeyEvent { it.key in linearNavigationKeys },
  autoFocus = focusable && requestFocus,
)

private val linearNavigationKeys = setOf(Key.DirectionUp, Key.DirectionDown, Key.MoveHome, Key.MoveEnd)

@Composable
fun <T> ElnoviaContext.InnerListView(model: ListModel<T>, modifier: Modifier = Modifier) = listView(model, modifier)

/** A list over [items] that keeps its own cursor and selection. */
@Composable
fun <T> ElnoviaContext.ListView(
  items: List<T>,
  modifier: Modifier = Modifier,
  onSelect: (List<T>) -> Unit = {},
  onConfirm: HandlerScope.() -> Unit = {},
  content: @Composable ElnoviaContext.(T, Modifier) -> Unit,
) {
  val model = listModel(
    items,
    onSelect = { selected -> onSelect(selected) },
    onConfirm = { onConfirm(); Propagate.STOP },
  ) { item, _ -> content(item, Modifier.fillMaxWidth()) }
  listView(model, modifier)
}

/**
 * Inside a view that scrolls itself (no bound on the height given) the rows are as tall as they are: the list's own
 * scroll, which refuses to be measured without a bound, gets the largest one that constraints hold.
 */
internal val BoundedHeight = Modifier.layout { measurable, constraints ->
  val bounded = if (constraints.hasBoundedHeight) constraints
                else Constraints.fitPrioritizingWidth(constraints.minWidth, constraints.maxWidth, constraints.minHeight, Int.MAX_VALUE - 1)
  val placeable = measurable.measure(bounded)
  layout(placeable.width, placeable.height) { placeable.place(0, 0) }
}
