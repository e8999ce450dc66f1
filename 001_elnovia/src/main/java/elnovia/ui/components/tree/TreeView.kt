package elnovia.ui.components.tree

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.getTheme
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.draw.drawBehind
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import fleet.compose.foundation.LocalFocusBindingSelection
import kotlinx.coroutines.launch
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.components.TreePath
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.emitFocus
import elnovia.ui.core.selector
import elnovia.ui.core.takeFocus
import elnovia.ui.core.withFocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.components.list.BoundedHeight
import elnovia.ui.components.list.focusTargetConfirm
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListDataKeys
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListSelectionActionId
import elnovia.ui.components.list.multiSelectionGesture
import elnovia.ui.components.list.selectedItems
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.speedSearch
import elnovia.ui.withModifier
import fleet.compose.foundation.focusData
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.materialize
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.actionContext
import elnovia.ui.core.focusNode
import elnovia.ui.core.ScrollState
import elnovia.ui.events.HandlerScope

/** Row modifier that tree items use by default: the standard height and start/end padding. */
fun defaultTreeItemDecorationModifier(): Modifier =
  Modifier.height(defaultTreeItemHeight()).padding(start = defaultTreeItemStartPadding(), end = defaultTreeItemEndPadding())

/** [defaultTreeItemDecorationModifier] called on the item's context. */
fun ElnoviaContext.defaultTreeItemDecorationModifier(): Modifier =
  Modifier.height(defaultTreeItemHeight()).padding(start = defaultTreeItemStartPadding(), end = defaultTreeItemEndPadding())

/** The expand/collapse mark of a row. */
@Composable
fun BoxScope.TreeChevron(treePath: TreePath, isExpanded: Boolean) {
  BasicText(if (isExpanded) "\u25BE" else "\u25B8", Modifier.align(Alignment.Center))
}

/** Paints a row in the colors for its state and lays out [label] and [content] in a row. */
@Composable
fun ElnoviaContext.TreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  colors: @Composable ElnoviaContext.(ItemOpts) -> ItemCellColors = { itemCellColors(it) },
  modifier: Modifier = defaultTreeItemDecorationModifier(),
  label: (@Composable RowScope.() -> Unit)? = null,
  decorationModifier: Modifier? = null,
  itemCellColors: (@Composable ElnoviaContext.(ItemOpts) -> ItemCellColors)? = null,
  decoration: (@Composable RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit)? = null,
  content: (@Composable RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit)? = null,
) {
  // decorationModifier, itemCellColors and decoration are other names of modifier, colors and content.
  // A row that a drag would drop into (isTargetedByDnd: the folder under the pointer and its rows) is drawn as hovered.
  val cellColors = (itemCellColors ?: colors)(if (opts.isTargetedByDnd) opts.copy(isHovered = true) else opts)
  Row(
    Modifier.fillMaxWidth().background(cellColors.background).border(1.dp, cellColors.border).then(decorationModifier ?: modifier),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    label?.invoke(this)
    (decoration ?: content)?.invoke(this, path, opts, cellColors)
  }
}

/**
 * [TreeItemDecoration] whose colors come from a plain function of the item's context and state ([cellColors]), as the
 * places trees hand them down to their nodes; the row is painted and laid out as by the form above.
 */
@Composable
@JvmName("TreeItemDecorationWithCellColors")
fun ElnoviaContext.TreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  cellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
  modifier: Modifier = defaultTreeItemDecorationModifier(),
  content: (@Composable RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit)? = null,
) = TreeItemDecoration(path, opts, colors = { itemOpts -> cellColors(this, itemOpts) }, modifier = modifier, content = content)

/**
 * Shows the visible rows of [model]: click moves the cursor, the chevron, a double click or a click with
 * toggleOnClick opens and closes a node, a double click on a leaf confirms it, Up/Down move, Left/Right close/open,
 * Enter confirms. They scroll in [scrollDirection]; with none they do not scroll themselves.
 */
@Composable
fun <T> ElnoviaContext.treeView(
  model: TreeModel<T>,
  modifier: Modifier = Modifier,
  scrollDirection: ScrollDirection? = ScrollDirection.VERTICAL,
) {
  // The speed search of the tree's options runs over its rows as a list, whose model the rows find in the focus data
  // (InnerTree's callers put their own search around it). Composed, it is materialized here. Its field hands Enter, Down
  // and Up to the list actions of its place, which the rows' confirm puts there, as InnerTree's does. That place is a focus
  // target of the tree's own, on the focus path while the focus is in the tree: the inputs beside it (a file dialog's path
  // field) do not reach its list actions.
  if (model.options.speedSearchOptions is SpeedSearchOptions.None) return treeRows(model, modifier, scrollDirection)
  val target = emitFocus { parent -> FocusNode.Target(parent, "treeView", DebugLocation("treeView")) }
  val search = Modifier.onFocusChanged { if (it.hasFocus) target.takeFocus() else target.selector().let { s -> if (s.selectedNode == target) s.clearSubtreeSelection() } }
    .focusData { put(ListDataKeys.listModel, model.listModel) }.speedSearch(model.options.speedSearchOptions, model.listModel)
  withFocusNode(target) { withModifier(currentComposer.materialize(search)) { treeRows(model, modifier.then(focusTargetConfirm(model.listModel)), scrollDirection) } }
}

@Composable
private fun <T> ElnoviaContext.treeRows(model: TreeModel<T>, modifier: Modifier, scrollDirection: ScrollDirection?) {
  val rows = linearize(model)
  val treeState = read(model.state)
  val scroll = when (scrollDirection) {
    null -> Modifier
    ScrollDirection.HORIZONTAL -> Modifier.horizontalScroll(rememberScrollState())
    ScrollDirection.VERTICAL -> Modifier.verticalScroll(rememberScrollState())
    ScrollDirection.BOTH -> Modifier.verticalScroll(rememberScrollState()).horizontalScroll(rememberScrollState())
  }
  // The handlers of the tree run with the action context of the view it is drawn in (its window, its tab, ...), read
  // from the focus tree as the view's clicks and actions read it; the model hands it on to the rows it opens by code.
  @Suppress("DEPRECATION")
  val viewFocusNode = focusNode
  val viewActionContext = remember(viewFocusNode) { viewActionContextOf(viewFocusNode) }
  model.viewActionContext = viewActionContext
  fun confirm(): Boolean {
    // The selection as it is now: a click that confirms moved it just before.
    val selected = rows.filter { it.path in model.state.readNonReactive().selection }.map { it.treeItem }
    val onConfirm = model.onConfirm ?: return false
    return selected.isNotEmpty() && onConfirm(HandlerScope(viewActionContext()), selected) == Propagate.STOP
  }
  // The rows whose content (the name input or the editor of a row) has the focus: the keys are theirs, whether they took
  // them (an input) or leave them to the window's keymap (an editor's caret moves); the tree takes the keys of the others.
  val contentFocus = remember { HashSet<TreePath>() }
  val keys = Modifier.onKeyEvent { event ->
    if (event.type != KeyEventType.KeyDown || rows.any { it.path in contentFocus }) return@onKeyEvent false
    // The cursor as it is now: a click or a key just before may have moved it before the rows were drawn again.
    val index = model.state.readNonReactive().cursor.let { cursor -> rows.indexOfFirst { it.path == cursor } }
    val current = rows.getOrNull(index)
    when (event.key) {
      // Up and Down pass over the rows that cannot take the cursor.
      Key.DirectionDown -> rows.drop(index + 1).firstOrNull { it.selectable }?.let { model.moveCursor(viewActionContext(), it.path) } != null
      Key.DirectionUp -> rows.take(if (index < 0) 1 else index).lastOrNull { it.selectable }?.let { model.moveCursor(viewActionContext(), it.path) } != null
      Key.DirectionRight -> current?.let { model.expand(it.path) } != null
      Key.DirectionLeft -> current?.let { model.collapse(it.path) } != null
      // With expandOnConfirm, Enter on a row that has children opens or closes it rather than confirming it.
      Key.Enter -> if (model.options.expandOnConfirm && current != null && current.treeItem.expandable) {
        model.toggle(current.path)
        true
      } else confirm()
      // Space (bound to select and toggle) opens or closes the cursor row; left to the rows, the row clicked last took it
      // as a click.
      Key.Spacebar -> (model.options.expandsOnSpace || model.options.keyboardToggleActionEnabled) && current?.let { model.toggle(it.path) } != null
      else -> false
    }
  }
  // A tree that is not interactive answers no keys and no clicks; one that is not focusable never takes the focus.
  val options = model.options
  val keyHandling = if (options.interactive) keys else Modifier
  val focus = if (options.isFocusable && options.interactive) Modifier.focusable() else Modifier
  // The height of the view, measured before scrolling, for the overscroll room below the last row.
  var viewportHeight by remember { mutableStateOf(0) }
  val measureViewport = if (options.isOverscrollEnabled) Modifier.onSizeChanged { viewportHeight = it.height } else Modifier
  // The double clicks on rows so far, and for each row how many there were when it was last pressed (see onClick).
  val doubleClicks = remember { longArrayOf(0L) }
  val doubleClicksAtPress = remember { HashMap<TreePath, Long>() }
  // The gesture of a row pressed with Ctrl or Shift held in a tree of several selected rows (see onClick).
  val gesturesAtPress = remember { HashMap<TreePath, ListSelectionActionId>() }
  // A row's content that leaves with the focus (the name input of a row renamed in place) takes it out of the window, as
  // Compose clears the focus of a view that leaves; the tree's focus place keeps it, so it goes back to the row (unless
  // another view of the window took it), where the keys reach the tree again.
  val windowFocus = LocalFocusBindingSelection.current?.root
  val scope = rememberCoroutineScope()
  // The selected rows (as the tree's list model's items, in their order) are the data of the tree's place, read as they
  // are when the list is first read: the first commit's menus and actions of a row read them there (the Git tab's Add and
  // Revert of the chosen files). Each row's action context collector reads the place's data at every change of the
  // modifiers around it, so the list is made only when read: making it there (the whole tree linearized once per row and
  // per row read) took the file tree a second at each file shown.
  val selectionData = Modifier.focusData {
    put(ListDataKeys.selectedItems, object : AbstractList<ListItem<*>>() {
      val items by lazy { selectedItems(model.listModel, model.state.readNonReactive().selection) }
      override val size get() = items.size
      override fun get(index: Int) = items[index]
    })
  }
  // Inside a view that scrolls itself (a notebook's cell) the tree's own scroll gets a bound as the list's does.
  Column(modifier.then(selectionData).then(keyHandling).then(focus).then(measureViewport).then(BoundedHeight).then(scroll)) {
    for (row in rows) {
      val path = row.path
      val item = row.treeItem
      val expanded = isExpanded(item, path, treeState)
      val index = rows.indexOf(row)
      val opts = TreeItemOpts(
        isFocused = false,
        isHovered = false,
        isSelected = path in treeState.selection,
        isCursor = path == treeState.cursor,
        hasSelectionAbove = rows.getOrNull(index - 1)?.path?.let { it in treeState.selection } == true,
        hasSelectionBelow = rows.getOrNull(index + 1)?.path?.let { it in treeState.selection } == true,
        isExpanded = expanded,
        isToggleable = item.expandable,
        nodeDepth = row.level,
        indentLeaf = model.options.indentLeaves,
        selectionBorderEnabled = false,
      )
      // A click moves the cursor as a mouse event: handlers that act on mouse selection alone (opening a file on a
      // single click) tell it by the context's initiator. It acts once the time for a second click has passed (a double
      // click acts at once, and on a busy view two clicks on a row with others between them come as one): a row
      // double-clicked after this one was pressed was clicked last, and stays the cursor.
      // With Ctrl or Shift held as it was pressed, a row of a tree of several selected rows (the Git tab's changed files)
      // is added to the selection or taken out, or the rows up to it are selected.
      val onClick = {
        val gesture = gesturesAtPress.remove(path)
        if (gesture != null) ListActions(model.listModel).select(path, gesture, viewActionContext())
        else if (row.selectable && doubleClicksAtPress.remove(path).let { it == null || it == doubleClicks[0] }) model.moveCursor(viewActionContext().put(CommonDataKeys.initiator, Initiator.MouseEvent), path)
        if (model.options.toggleOnClick || item.toggleOnClick) model.toggle(path)
        if (model.options.confirmOnClick) confirm()
      }
      val onDoubleClick = model.onDoubleClick
      // Double clicks are told apart from single ones; the double-clicked row is the cursor. A tree that listens to them
      // gets them; in any other a double click opens or closes a row that has children and confirms any other row.
      val click = if (!options.interactive) Modifier
      else Modifier.pointerInput(path) {
        awaitPointerEventScope {
          while (true) if (awaitPointerEvent(PointerEventPass.Initial).type == PointerEventType.Press) doubleClicksAtPress[path] = doubleClicks[0]
        }
      }.combinedClickable(onClick = onClick, onDoubleClick = {
        doubleClicks[0]++
        // Where the double click confirms the row, the row becomes the cursor without telling onSelect, which may open
        // it as well.
        if (row.selectable) {
          if (onDoubleClick != null) model.moveCursor(viewActionContext(), path) else model.select(path, revealOnChange = false)
        }
        val selection = model.state.readNonReactive().selection
        val selected = rows.filter { it.path in selection }.map { it.treeItem }.ifEmpty { listOf(item) }
        if (onDoubleClick != null) onDoubleClick(HandlerScope(viewActionContext()), selected)
        else if (item.expandable) model.toggle(path)
        else model.onConfirm?.invoke(HandlerScope(viewActionContext()), selected)
      }).pointerInput(path) {
        // A press of the primary button that the row's content left alone (a chevron takes its own) selects the row at
        // once, without onSelect: what the content does on the release (a test row's Navigate) reads the pressed row.
        awaitPointerEventScope {
          while (true) awaitPointerEvent().let { e ->
            if (e.type == PointerEventType.Press && e.buttons.isPrimaryPressed && e.changes.none { it.isConsumed } && row.selectable) {
              val gesture = multiSelectionGesture(options.multiSelectionEnabled)
              if (gesture != null) gesturesAtPress[path] = gesture else { gesturesAtPress.remove(path); model.select(path, revealOnChange = false) }
            }
          }
        }
      }
      val indentModifier = if (model.options.showIndentGuides && row.level > 0) {
        // One guide per level above this row, in the middle of that level's chevron column.
        val guideOffsets = (0 until row.level).map { level -> item.calculateXOffset(this@treeRows, level) + 8.dp }
        val guideColor = getTheme()[ThemeKeys.separatorDefault]
        Modifier.drawBehind {
          for (offset in guideOffsets) {
            val x = offset.toPx()
            drawLine(guideColor, Offset(x, 0f), Offset(x, size.height), strokeWidth = 1.dp.toPx())
          }
        }
      } else {
        Modifier
      }
      val contentHadFocus = remember { BooleanArray(1) }
      val rowRequester = remember { FocusRequester() }
      val rowFocus = Modifier.focusRequester(rowRequester).onFocusChanged {
        if (contentHadFocus[0] && !it.hasFocus) scope.launch { if (windowFocus?.hasFocus == false) runCatching { rowRequester.requestFocus() } }
        contentHadFocus[0] = it.hasFocus && !it.isFocused
        if (contentHadFocus[0]) contentFocus.add(path) else contentFocus.remove(path)
      }
      // A clicked row takes the focus (its clickable), and a clickable answers Enter itself with a click on its row: the
      // tree's keys come first there, so that Enter confirms the selection, not the row clicked last.
      Row(
        Modifier.fillMaxWidth().then(indentModifier).then(rowFocus).then(click).then(keyHandling),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Spacer(Modifier.width(item.calculateXOffset(this@treeRows, row.level)))
        if (item.expandable && (options.showRootHandles || row.level > 0)) {
          // The chevron toggles its row and gives the focus to the row, not to itself: a focused chevron counted as the
          // row's content and kept the tree's keys (Right, Left, Enter) from the tree.
          val toggle = if (options.interactive) Modifier.focusProperties { canFocus = false }.clickable {
            model.toggle(path)
            runCatching { rowRequester.requestFocus() }
          } else Modifier
          Box(Modifier.size(16.dp).then(toggle)) { TreeChevron(path, expanded) }
        } else if (model.options.indentLeaves) {
          Spacer(Modifier.width(16.dp))
        }
        // Rows in their caller's scroll or in the tree's own horizontal scroll may have an unbounded width, where a weight
        // gives no room: there the content takes its own width.
        Box(if (scrollDirection != ScrollDirection.VERTICAL) Modifier else Modifier.weight(1f)) { item.content(this@treeRows, path, opts) }
      }
    }
    // Overscroll: room below the last row, so that it can be scrolled up to the top of the view.
    if (options.isOverscrollEnabled && rows.isNotEmpty()) {
      val room = with(LocalDensity.current) { viewportHeight.toDp() } - defaultTreeItemHeight()
      if (room > 0.dp) Spacer(Modifier.height(room))
    }
  }
}

/**
 * Reads the action context of the view whose focus node is [focusNode]: its focus path and what lies below it. The focus
 * tree can be read only on the view's thread and while the node is in it; elsewhere the context is empty.
 */
private fun viewActionContextOf(focusNode: FocusNode): () -> ActionContext = {
  try {
    actionContext(focusNode)
  } catch (_: IllegalArgumentException) {
    ActionContext()
  }
}

/**
 * [treeView] for callers that name the model [treeModel] and hold a [scrollState]; as in [InnerTree], the tree keeps its
 * scroll position itself. Arguments go by name ([noClash] is never passed).
 */
@Composable
fun <T> ElnoviaContext.treeView(
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  treeModel: TreeModel<T>,
  @Suppress("UNUSED_PARAMETER") scrollState: StateCell<ScrollState>? = null,
  scrollDirection: ScrollDirection = ScrollDirection.VERTICAL,
) = treeView(treeModel, modifier, scrollDirection)

/**
 * [treeView] as the content of a box that sizes it (a resizable popup's), named [treeModel]: as tall as its rows up to the
 * room the box gives, scrolling beyond that; [modifier] (a fillMaxHeight, to follow the box once a height is set for it)
 * goes inside the scroll, so it fills no room the box was not given a height for.
 */
@Composable
fun <T> BoxScope.treeView(vararg noClash: Unit, treeModel: TreeModel<T>, scrollDirection: ScrollDirection, modifier: Modifier = Modifier) =
  ElnoviaContext.Root.treeView(treeModel, BoundedHeight.verticalScroll(rememberScrollState()).then(modifier), scrollDirection.takeIf { it != ScrollDirection.VERTICAL })

/**
 * The tree of a focus target: [treeView] inside a scope that has its own focus handling, wrapped in
 * [mainDecorationBox]; the confirm of its rows goes into that focus target, as an [elnovia.ui.components.list.InnerList]'s
 * does, so that Enter in the input of that target (the query of a goto panel) confirms them. The tree keeps its scroll
 * position itself; [scrollState] is accepted for callers that hold one.
 */
@Composable
fun <T, C : ElnoviaContext> C.InnerTree(
  model: TreeModel<T>,
  modifier: Modifier = Modifier,
  @Suppress("UNUSED_PARAMETER") scrollState: StateCell<ScrollState>? = null,
  scrollDirection: ScrollDirection = ScrollDirection.VERTICAL,
  mainDecorationBox: @Composable C.(content: @Composable C.() -> Unit) -> Unit = { it() },
) = mainDecorationBox { treeRows(model, modifier.then(focusTargetConfirm(model.listModel)), scrollDirection) }

/**
 * The rows of [model], at least as tall as the container whose height in px [containerHeight] gives, when known; they
 * do not scroll themselves, the scroll they are put in does.
 */
@Composable
fun <T> ElnoviaContext.InnerTreeContent(model: TreeModel<T>, containerHeight: () -> Int?, modifier: Modifier = Modifier) {
  val density = LocalDensity.current
  val minHeight = containerHeight()?.let { with(density) { it.toDp() } } ?: 0.dp
  treeRows(model, modifier.heightIn(min = minHeight), scrollDirection = null)
}
