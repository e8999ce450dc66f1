/*
 * Renders a diff as a vertically scrollable list of deltas, each drawn as a fixed-height plaque
 * with an optional body below it. Expansion state and a pending scroll position come from an
 * ExpandedMap, and an optional state cell tracks which file the list cursor is on. The public
 * deltasView keeps a durable list state per entity and builds one list item per delta from the
 * supplied plaque and body renderers. The internal overload first turns a patch-entry builder into
 * such a body renderer. Small helpers draw plaque styling and trimmed file paths, and
 * deltaNavigationParameters maps a delta to a caret position in its working-copy editor.
 */
package fleet.diff.frontend

import andel.text.charSequence
import andel.text.textLineAtOffset
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.intellij.util.diff.Diff
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.api.Root
import fleet.api.relativePath
import fleet.common.document.EditorEntity
import fleet.common.fs.separator
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.Edge
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.frontend.FeatureFlags
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.multiCaret
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.EditorViewTypeId
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.toNavigationParameters
import fleet.frontend.ui.db.durableState
import fleet.kernel.change
import fleet.navigation.common.api.ViewLocation
import fleet.util.EnumSet
import fleet.util.enumSetOf

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.isReadOnly
import elnovia.memo
import elnovia.model.components.ScrollKind
import elnovia.readNonReactive
import elnovia.set
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.list.scrollTo
import elnovia.ui.core.boundary

private const val EXPANDED_ITEM_COUNT_OPTIMIZATION_THRESHOLD = 100

/**
 * Fixed height of every plaque built with deltaPlaqueModifier; body renderers also receive a
 * plaque height as their last argument.
 */
internal val PlaqueHeight = 40.dp

/**
 * Returns a body renderer that memoizes the patch entry for each delta and entity pair, then
 * passes the entry, the focus cell and the plaque height to the closure that draws it.
 */
@Composable
internal fun <D : Delta> makePatchEntryDeltaRenderer(
  patchEntryBuilder: @Composable ElnoviaContext.(D, Entity) -> PatchEntry?,
): @Composable ElnoviaContext.(D, Entity, StateCell<DeltasViewFocus?>?, Dp) -> Unit = { delta, entity, deltaFocusedElement, deltaPlaqueHeight ->
  val patchEntry = memo(DeltasViewMakePatchEntryDeltaRendererPatchEntryClosure1x1(patchEntryBuilder, delta, entity))
  if (patchEntry != null) {
    withModifier(
      Modifier.padding(bottom = 16.dp),
      DeltasViewMakePatchEntryDeltaRendererClosure1x1(patchEntry, deltaFocusedElement, deltaPlaqueHeight)
    )
  }
  else {
    // The builder returned null, so a Delayed placeholder is shown instead of the patch body.
    Delayed(content = DeltasViewMakePatchEntryDeltaRendererClosure1x2)
  }
}

@Composable
internal fun <D : Delta> ElnoviaContext.deltasView(
  deltas: List<D>,
  entity: Entity,
  expandedMap: ExpandedMap,
  deltaFocusedElement: StateCell<DeltasViewFocus?>?,
  plaqueRenderer: @Composable ElnoviaContext.(D, Color) -> Unit,
  patchEntryBuilder: @Composable ElnoviaContext.(D, Entity) -> PatchEntry?,
) {
  // Wraps the builder so this overload and the public one render deltas through the same code.
  val deltaRenderer = makePatchEntryDeltaRenderer(patchEntryBuilder)
  deltasView(deltas, entity, expandedMap, deltaFocusedElement, plaqueRenderer, deltaRenderer)
}

/**
 * Builds the list model and list view for all deltas, and applies any pending scroll position
 * before the view is drawn.
 */
@Composable
fun <D : Delta> ElnoviaContext.deltasView(
  deltas: List<D>,
  entity: Entity,
  expandedMap: ExpandedMap,
  deltaFocusedElement: StateCell<DeltasViewFocus?>?,
  plaqueRenderer: @Composable ElnoviaContext.(D, Color) -> Unit,
  deltaRenderer: @Composable ElnoviaContext.(D, Entity, StateCell<DeltasViewFocus?>?, Dp) -> Unit,
) {
  // Nothing is drawn once either entity has been removed from the database, so the state lookups
  // below never run against a missing entity.
  if (!entity.exists() || !expandedMap.exists()) return
  // The list state is keyed by the entity and this string, so a different key would give every
  // view a fresh list state.
  val listState = durableState(entity, "delta-view-list-state", DeltasViewDeltasViewListStateClosure)
  val pluginScope = LocalPluginScope.current
  val expandedItemsCount = expandedMap.expandedCount()
  val isOptimizedForManyExpandedItems = expandedItemsCount >= EXPANDED_ITEM_COUNT_OPTIMIZATION_THRESHOLD ||
                                        FeatureFlags.expandGitDiffByDefault
  val layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(true)
  // There is one row per delta. The renderers go to the item closure through uncheckedCast because
  // a checked cast to a function type rejects composable lambdas.
  val listModel = listModel(
    deltas.size,
    listState,
    options = ListViewOptions(false, true, overscroll = ListViewOptions.Overscroll.Full, layoutStrategy = layoutStrategy),
    item = DeltasViewDeltasViewListModelClosure(deltas, expandedMap, entity, deltaFocusedElement, uncheckedCast<DeltaPlaqueRenderer>(plaqueRenderer), uncheckedCast<DeltaRenderer>(deltaRenderer), pluginScope),
  )

  // Scrolls to a pending position once and then clears it
  rememberCell {
    val scrollPosition = expandedMap.scrollPosition()
    // In a read-only context the position is neither applied nor cleared, so it stays pending for
    // a later run where writes are allowed.
    if (scrollPosition != null && !isReadOnly) {
      listModel.scrollTo(scrollPosition)
      // The change that clears the position runs asynchronously in the plugin scope, so the scroll
      // happens before the map is updated.
      pluginScope.changeAsync(DeltasViewDeltasViewClosure1x1(expandedMap))
    }
  }

  // The list is focusable, which lets it receive the cursor and focus flags that each deltaView
  // reads from its ListItemOpts.
  listView(listModel, Modifier.background(theme[ThemeKeys.editorBackground]), focusable = true)
}

/**
 * Builds the plaque modifier in this order: PlaqueHeight, fill color, an optional border on the
 * chosen edges, then horizontal padding. Because padding comes last, the fill and border cover the
 * padded area. With border = null, no surface is applied.
 */
@Composable
internal fun ElnoviaContext.deltaPlaqueModifier(
  fillColor: Color,
  border: BorderStroke? = BorderStroke(Thickness.regular, theme[ThemeKeys.separatorDefault]),
  edges: EnumSet<Edge> = enumSetOf(Edge.Bottom),
  hpadding: Dp = 8.dp,
): Modifier {
  return Modifier.height(PlaqueHeight).background(fillColor).run {
    if (border != null) {
      surface(border, edges)
    }
    else {
      this
    }
  }.padding(horizontal = hpadding)
}

/**
 * Splits the address into components, root and separator. The path is weighted with fill = false
 * so that it can shrink inside the row and be trimmed.
 */
@Composable
internal fun RowScope.FlexiblePath(address: FileAddress) =
  FlexiblePath(path = address.path.components, root = address.path.root, separator = address.separator)

@Composable
private fun RowScope.FlexiblePath(path: List<String>, root: Root? = null, separator: String) =
  renderPath(path, root, separator, theme[ThemeKeys.textDimmed], modifier = Modifier.weight(1f, false))

/**
 * relativePath must succeed for these two addresses, because the !! throws when it returns null.
 */
@Composable
internal fun RowScope.RelativePath(path: FileAddress, relativeTo: FileAddress, color: Color = theme[ThemeKeys.textDimmed]) {
  renderPath(path.relativePath(relativeTo)!!, separator = path.separator, color = color)
}

/**
 * The root text is put directly before the joined components. For example, a null root, the path
 * [src, Main.kt] and the separator "/" give "src/Main.kt". Middle trimming keeps both the start
 * and the end of long paths visible.
 */
@Composable
internal fun RowScope.renderPath(path: List<String>, root: Root? = null, separator: String, color: Color, modifier: Modifier = Modifier) {
  UiText(
    (root?.toString() ?: "") + path.joinToString(separator),
    key = TextStyleKeys.default,
    color = color,
    trim = Trim.Middle,
    modifier = modifier
  )
}

/**
 * Draws one list item. The Box's closure receives the expansion flag, the toggle callback and the
 * focus and cursor flags.
 */
@Composable
internal fun <D : Delta> ElnoviaContext.deltaView(
  delta: D,
  entity: Entity,
  expanded: Boolean,
  deltaFocusedElement: StateCell<DeltasViewFocus?>?,
  plaqueRenderer: @Composable ElnoviaContext.(D, Color) -> Unit,
  deltaRenderer: @Composable ElnoviaContext.(D, Entity, StateCell<DeltasViewFocus?>?, Dp) -> Unit,
  listItemOpts: ListItemOpts,
  toggleExpanded: ClosureContext.() -> Unit
) {
  val isFocused = listItemOpts.isFocused // isFocused denotes if window is focused
  val isCursor = listItemOpts.isCursor

  boundary {
    // isCursor acts as the effect key, so the cursor subscription restarts each time this item
    // gains or loses the cursor.
    subscribeToDeltaListItemCursor(deltaFocusedElement, delta, isCursor)

    Box(
      propagateMinConstraints = true,
      content = DeltasViewDeltaViewClosure1x1(
        delta, isCursor, expanded, toggleExpanded, isFocused, uncheckedCast<DeltaPlaqueRenderer>(plaqueRenderer), uncheckedCast<DeltaRenderer>(deltaRenderer), entity, deltaFocusedElement
      )
    )
  }
}

/**
 * When a focus cell is given, an item that becomes the cursor writes a new focus state derived
 * from its file. Losing the cursor writes nothing.
 */
@Composable
private fun ElnoviaContext.subscribeToDeltaListItemCursor(
  focusCell: StateCell<DeltasViewFocus?>?,
  delta: Delta,
  isCursor: Boolean,
) {
  if (focusCell != null) {
    LaunchedBackgroundEffect(isCursor) {
      if (isCursor) {
        // newPath is preferred, and oldPath is used when newPath is null. A delta with neither
        // path leaves the focus unchanged.
        val fileAddress = delta.newPath ?: delta.oldPath
        if (fileAddress != null) {
          // The cell is read without subscribing, so the effect does not react to the value it
          // writes.
          val prevState = focusCell.readNonReactive()
          val newState = change(DeltasViewSubscribeToDeltaListItemCursorNewFocusClosure1x1(prevState, fileAddress))
          focusCell.set(newState)
        }
      }
    }
  }
}

/**
 * Returns null when delta.path has no working-copy editor. If the current editor already shows
 * that document, its own location is reused. Otherwise a location in the delta is taken from the
 * current editor's text and caret line, or from the delta's default, and then mapped into the
 * working copy.
 */
suspend fun deltaNavigationParameters(
  delta: Delta,
  currentEditor: EditorEntity?,
): NavigationParameters? {
  val workingCopyEditor = loadWorkingCopyEditor(delta.path)
  val location = when {
    workingCopyEditor == null -> null
    workingCopyEditor.document == currentEditor?.document -> currentEditor.currentLocation()
    else -> {
      // This takes the line of the primary caret in the current editor's text, converted from an
      // offset to a line number.
      val deltaLocation = currentEditor?.let {
        val text = it.document.text
        DeltaLocation.TextAndLine(
          text,
          text.view().textLineAtOffset(it.multiCaret.primaryCaret.offset.toInt()).lineNumber.toInt(),
        )
      } ?: delta.defaultNavigateLocation()
      val workingCopyLocation = workingCopyEditor.currentLocation()
      when (deltaLocation) {
        is DeltaLocation.WorkingCopy ->
          workingCopyLocation.copy(caretPositions = listOf(NavigationCaretPosition.Offset(deltaLocation.offset)))
        is DeltaLocation.TextAndLine ->
          workingCopyLocation.copy(
            caretPositions = listOf(
              NavigationCaretPosition.LineColumn(
                Diff.translateLine(
                  deltaLocation.text.view().charSequence(),
                  workingCopyEditor.document.text.view().charSequence(),
                  deltaLocation.line,
                  true,
                ).toLong()
              )
            )
          )
        else -> workingCopyLocation
      }
    }
  }

  // The location is wrapped as an editor view location and serialized into navigation parameters.
  // A null location stays null.
  return location?.let {
    ViewLocation(EditorViewTypeId, it).toNavigationParameters(EditorLocation.serializer())
  }
}

// A composable lambda implements every FunctionN, so a checked cast to a function type (which tests the arity) refuses it.
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(any: Any): T = any as T
