/*
 * Renders the code-completion popup as a resizable list and applies a chosen item to the editor's
 * document. CompletionList reads the active sub-session's filtered items, scales the row height to
 * the editor font size, and sizes the popup from a per-user persisted proposed size plus a layout
 * modifier that bounds it by content height; it also attaches the insert, replace and
 * documentation actions. Choosing an item goes insertItem or replaceItem, then completeItem, which
 * runs one change transaction that edits every caret and builds markers, then runs the
 * post-process step and always closes the session in its finally block. Additional text edits are
 * shifted for prefix-length changes and anchored to range markers before the main edit, so they
 * follow the inserted text.
 */
package fleet.frontend.code.completion.ui

import andel.editor.CaretPosition
import andel.editor.MultiCaret
import andel.editor.moveCarets
import andel.editor.replaceAtAllCarets
import andel.editor.replaceRange
import andel.text.TextRange
import andel.text.textLineAtOffset

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.elnoviaCollectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.constrain
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.sp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.common.log
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.document.createRangeMarker
import fleet.common.settings.querySettingsKey
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.Edge
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.defaultIconSize
import fleet.compose.theme.layout.ProposedSize
import fleet.compose.theme.layout.Resizable
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.IslandsLayoutKey
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.reportedActions
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionApiInserterFacade
import fleet.frontend.code.completion.CompletionReports
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.completion.CompletionSubSession
import fleet.frontend.code.completion.FilteredItems
import fleet.frontend.code.completion.replacementOffset
import fleet.frontend.code.inlineCompletion.InlineCompletionEntity
import fleet.frontend.code.inlineCompletion.matchesRegularCompletion
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.edit
import fleet.frontend.editor.multiCaret
import fleet.frontend.ui.db.durableState
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.completion.AdditionalTextEdit
import fleet.util.SortedSet
import fleet.util.enumSetOf

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlinx.collections.immutable.persistentHashMapOf

import kotlinx.coroutines.CoroutineScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.set
import elnovia.state
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.editor.paragraphCharacterMetrics
import elnovia.ui.components.list.ListDataKeys
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListCellHeight
import elnovia.ui.components.list.defaultListState
import elnovia.ui.core.boundary

/**
 * Counted twice in the intrinsic height (top and bottom), and added once to the default height
 * when the islands layout setting is on.
 */
internal val CompletionListVerticalContentInset: Dp = 6.dp

/**
 * Used as the minimum width in completionListSizing, which then clamps it into the incoming
 * constraints.
 */
internal val CompletionListMinWidth: Dp = 400.dp

internal val CompletionListShape: RoundedCornerShape = RoundedCornerShape(6.dp)

/**
 * The same formula feeds both the footer's own height and the list content height, so the two
 * always agree: one cell plus a regular border thickness.
 */
internal fun completionListSmartModeFooterHeight(cellHeight: Dp): Dp {
  return cellHeight + Thickness.regular
}

/**
 * Five and a half rows: with a 20 dp cell that is 110 dp, or 116 dp when islands layout adds the 6
 * dp inset; non-compact lists use it as both the default persisted height and the minimum height.
 */
internal fun completionListDefaultHeight(cellHeight: Dp): Dp =
  5.5f * cellHeight + if (querySettingsKey(IslandsLayoutKey.islandsEnabledKey)) {
    CompletionListVerticalContentInset
  } else {
    0.dp
  }

/**
 * The footer column is fixed to one cell plus a border, computed from the caller's item height so
 * it matches the list's scaled rows.
 */
@Composable
internal fun ElnoviaContext.SmartModeFooter(smartMode: SmartModeState,
                                         itemHeight: Dp,
                                         modifier: Modifier = Modifier) {
  boundary {
    Column(
      modifier = modifier.height(completionListSmartModeFooterHeight(itemHeight)),
      content = CompletionListViewSmartModeFooterClosure1x1(smartMode)
    )
  }
}

/**
 * Both dimensions are persisted per user under separate keys, so a resize outlives the session. In
 * compact mode the height reads as null and writes store only the width, so a compact list never
 * overwrites the saved height.
 */
@Composable
private fun ElnoviaContext.completionSizeState(isCompact: Boolean, itemCellHeight: Dp): StateCell<ProposedSize> {
  val proposedWidth: StateCell<Dp?> = durableState(currentUser(), "completion-list-width", CompletionListViewCompletionSizeStateProposedWidthClosure)
  val proposedHeight: StateCell<Dp?> = durableState(currentUser(), "completion-list-height") { completionListDefaultHeight(itemCellHeight) }
  val proposedSizeState = when {
    isCompact -> state({ ProposedSize(read(proposedWidth), null) }) { f ->
      val newSize = f(ProposedSize(read(proposedWidth), null))
      proposedWidth.set(newSize.width)
    }
    else -> state({ ProposedSize(read(proposedWidth), read(proposedHeight)) }) { f ->
      val newSize = f(ProposedSize(read(proposedWidth), read(proposedHeight)))
      proposedWidth.set(newSize.width)
      proposedHeight.set(newSize.height)
    }
  }
  return proposedSizeState
}

/**
 * Shared initial value for the items flow: until the flow emits, the list sees zero items and
 * renders as compact and empty.
 */
private val EmptyFilteredItems = FilteredItems(SortedSet(), persistentHashMapOf())

@Composable
fun ElnoviaContext.CompletionList(completionState: CompletionSessionEntity) {
  // The list is only rendered for a session with an active subsession. The popup's content is composed apart from the
  // editor that lists the popup, so it may compose once more after its session closed: it then shows nothing.
  val subSession = completionState.subSession ?: return
  // Throws IllegalArgumentException when the sub-session is not ready to show a list.
  require(subSession.showList) { "Subsession must be initialized and be ready for rendering" }
  // Text from the start of the completion range to the primary caret, read with the sub-session it belongs to; both
  // offsets are converted to Int, so the range start must not lie past the caret.
  val required =
    completionState.document.text.view().string(subSession.completionRangeMarker.range.start.toInt(),
                                                completionState.editor.multiCaret.primaryCaret.position.offset.toInt())

  val hasEverSelected = state(CompletionListViewCompletionListHasEverSelectedClosure)
  val pluginScope = LocalPluginScope.current

  // Only the sorted item set is used here; the map part of FilteredItems is ignored.
  val completionItems = subSession.filteredItems.elnoviaCollectAsState(this, EmptyFilteredItems).value.items
  val completionItemsSize = completionItems.size

  // Fewer than six items counts as compact: five items stay compact and keep their content height,
  // while six switch to the persisted, bottom-resizable height.
  val isCompact = completionItemsSize < 6
  val smartModeState = smartModeState()
  // When the footer is shown its height is added to the content height, so the sizing modifier
  // leaves room for it.
  val isFooterVisible = canSmartModeBeTurnedOn(smartModeState)

  val fontSizeRatio = fontSizeRatio(completionState.editor)
  // The scaled height is rounded up to whole pixels, so every row is an integer number of pixels:
  // for a 24 dp default cell, ratio 1.1 and density 2, 52.8 px becomes 53 px, i.e. 26.5 dp.
  val listCellHeight = with(LocalDensity.current) {
    ceil((defaultListCellHeight * fontSizeRatio).toPx()).toDp()
  }

  val listContentHeight = listCellHeight * completionItemsSize.toInt() + if (isFooterVisible) {
    completionListSmartModeFooterHeight(listCellHeight)
  } else {
    0.dp
  }
  // For example three 26.5 dp rows without a footer give 79.5 dp, plus 2 × 6 dp of inset = 91.5
  // dp.
  val intrinsicHeight = listContentHeight + 2 * CompletionListVerticalContentInset

  val completionListProposedSize = completionSizeState(isCompact, listCellHeight)

  // The three actions override the context actions inside the popup, so their shortcuts act on
  // this completion session while it is focused.
  Resizable(
    Modifier.overrideContextActions(
      insertItemAction(completionState, pluginScope),
      replaceItemAction(completionState, pluginScope),
      showDocumentationAction(completionState, pluginScope),
    ).completionListSizing(isCompact, intrinsicHeight, listCellHeight),
    completionListProposedSize,
    when {
      // Compact lists resize only at the end edge because their height follows the content;
      // non-compact lists can also be dragged at the bottom.
      isCompact -> enumSetOf(Edge.End)
      else -> enumSetOf(Edge.End, Edge.Bottom)
    }
  ) {
    val isCompletionListEmpty = completionItemsSize == 0
    // Built inside the resizable content, so the initial cursor is chosen against the items shown
    // in this composition.
    val listState = completionListState(completionState, subSession, completionItems)

    boundary(CompletionListViewCompletionListClosure2x1(completionState, subSession, isCompletionListEmpty, hasEverSelected,
                                                        completionItems, listState, pluginScope, listCellHeight, isCompact,
                                                        isFooterVisible, smartModeState, required))
  }
}

// ratio between the editor font size and the default monospaced font size
@Composable
private fun ElnoviaContext.fontSizeRatio(editor: EditorEntity): Float {
  // Metrics of a single '|' at the font size configured for this editor's document, so the ratio
  // follows per-document font settings.
  val currentMonospacedFontMetrics = memo @Composable {
    editorTextSpec().run {
      paragraphCharacterMetrics('|',
                                copy(fontSpec = fontSpec.copy(size = querySettingsKey(EditorRenderingSettingsKeys.fontSize, editor.document).sp)),
                                ElnoviaParagraphStyle.oneLine)
    }
  }
  val defaultMonospacedFontMetrics = memo(CompletionListViewFontSizeRatioDefaultMonospacedFontMetricsClosure)
  // Ratio of the two metric font sizes: a 16-point editor font over a 12-point default gives about
  // 1.333, which scales each row's height.
  return currentMonospacedFontMetrics.fontSize / defaultMonospacedFontMetrics.fontSize
}

/**
 * Two effects per row: the one keyed on Unit starts once when the row enters composition, and the
 * one keyed on isCursor restarts each time the row gains or loses the cursor.
 */
@Composable
internal fun ElnoviaContext.CompletionListItem(listItemOpts: ListItemOpts,
                                             completionState: CompletionSessionEntity,
                                             item: AdjustedCompletionItem,
                                             index: Int,
                                             subSession: CompletionSubSession,
                                             listCellHeight: Dp) {
  boundary {
    LaunchedEffect(Unit, CompletionListViewCompletionListItemClosure1x1(index, item, completionState, subSession))
    LaunchedEffect(listItemOpts.isCursor, CompletionListViewCompletionListItemClosure1x2(listItemOpts, completionState, item))
    defaultListCell(listItemOpts,
                    CompletionListViewCompletionListItemClosure1x3,
                    listCellHeight = listCellHeight,
                    content = CompletionListViewCompletionListItemClosure1x4(item))
  }
}

@Composable
fun ElnoviaContext.completionListIndent(): Dp {
  // Icon width plus 12 dp: with a 16 dp icon the indent is 28 dp.
  return defaultIconSize.width + 8.dp + 4.dp
}

/**
 * Bound to Tab and declares the list's target item as a required data key, which is passed with
 * the session to the dynamic part of the action.
 */
fun replaceItemAction(completionState: CompletionSessionEntity, pluginScope: PluginScope): Action {
  return buildAction(CompletionActionIds.ReplaceWithSelected.id, "Replace with Selected Item") {
    shortcut(CommonTrigger.Tab)
    val targetItem = required(ListDataKeys.targetItem)
    dynamic(CompletionListViewReplaceItemActionClosure1x1(targetItem, completionState, pluginScope))
  }
}

// at least CompletionListMinWidth wide and no taller than the list content
private fun Modifier.completionListSizing(isCompact: Boolean, intrinsicHeight: Dp, itemCellHeight: Dp): Modifier =
  layout { measurable, constraints ->
    val targetConstraints = constraints.constrain(
      Constraints(
        minWidth = CompletionListMinWidth.roundToPx(),
        minHeight = if (isCompact) {
          // Compact lists get no extra minimum height, so they shrink to the content height.
          0
        } else {
          // Non-compact lists are at least the default height, capped by the maximum height below.
          // The maximum height is applied after the minimum, so constrain keeps the box within the
          // incoming constraints.
          min(completionListDefaultHeight(itemCellHeight).roundToPx(), constraints.constrainHeight(intrinsicHeight.roundToPx()))
        },
        // the content of thousands of items is taller than constraints can hold: the window's height bounds it first
        maxHeight = constraints.constrainHeight(intrinsicHeight.roundToPx())
      )
    )
    // constrain clamps the desired bounds into the incoming ones. Example in pixels: default
    // height 232, content 500, window 1000 gives a minimum of 232 and a maximum of 500; with
    // content 150 both become 150.
    val placeable = measurable.measure(targetConstraints)

    // The layout reports exactly the child's measured size.
    layout(placeable.width, placeable.height, placementBlock = CompletionListViewCompletionListSizingClosure1x1(placeable))
  }

@Composable
private fun ElnoviaContext.SmartModeHint(smartModeState: SmartModeState, modifier: Modifier = Modifier) {
  boundary {
    // Pads the hint row 8 dp horizontally and 4 dp vertically, with its content centred
    // vertically.
    Row(modifier = modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = CompletionListViewSmartModeHintClosure1x1(smartModeState))
  }
}

/**
 * Chooses the initial cursor: with items, it is the first item that matches an inline completion
 * shown in the same editor; otherwise the default list state is used.
 */
@Composable
private fun ElnoviaContext.completionListState(completionState: CompletionSessionEntity,
                                             subSession: CompletionSubSession,
                                             items: SortedSet<AdjustedCompletionItem>): StateCell<ListState> {
  val pluginScope = LocalPluginScope.current

  if (items.size > 0) {
    // Entities attached to this editor through editorAttr, narrowed to inline completions; only
    // the first one is consulted.
    val inlineCompletion = entities(EditorComponentEntity.editorAttr, completionState.editor)
      .filterIsInstance<InlineCompletionEntity>()
      .toSet()
      .firstOrNull()

    // put the cursor on the item matching the inline completion, if any
    val matchingCompletionItem = items.firstOrNull { regularItem ->
      inlineCompletion?.matchesRegularCompletion(regularItem, subSession, pluginScope) ?: false
    }
    // A null uid, when nothing matches or there is no inline completion, leaves the cursor choice
    // to defaultListState.
    return defaultListState(matchingCompletionItem?.item?.uid)
  }
  return defaultListState()
}

/**
 * Bound to the show-documentation trigger; only the session reaches the dynamic part of the
 * action.
 */
private fun showDocumentationAction(completionState: CompletionSessionEntity, pluginScope: PluginScope): Action =
  buildAction(CompletionActionIds.ShowDocumentation.id, "Show Documentation") {
    shortcut(CommonTrigger.ShowDocumentation)
    dynamic(CompletionListViewShowDocumentationActionClosure1x1(completionState))
  }

/**
 * Bound to Confirm; onFirstStageDone defaults to a no-op and is passed through to the insertion.
 */
fun insertItemAction(completionState: CompletionSessionEntity, pluginScope: PluginScope, onFirstStageDone: suspend () -> Unit = {}): Action =
  buildAction(CompletionActionIds.InsertSelected.id, "Insert Selected Item") {
    shortcut(CommonTrigger.Confirm)
    val targetItem = required(ListDataKeys.targetItem)
    dynamic(CompletionListViewInsertItemActionClosure2x1(targetItem, completionState, pluginScope, onFirstStageDone))
  }

/**
 * [onFirstStageDone] is invoked once the completion text has been inserted into the document,
 * before the post-processing step of the completion runs.
 */
internal suspend fun insertItem(completionState: CompletionSessionEntity, cursor: AdjustedCompletionItem, scope: CoroutineScope, onFirstStageDone: suspend () -> Unit = {}): Unit =
  when {
    // When the sub-session asks to always replace, Confirm behaves like Tab and overwrites the
    // identifier tail; otherwise it completes with '\n' and no identifier end, so only the typed
    // prefix is removed.
    completionState.exists() && completionState.isInitialized() && completionState.assertiveSubSession().alwaysReplace -> {
      replaceItem(completionState, cursor, scope)
    }

    else -> completeItem(completionState, null, '\n', cursor, scope, onFirstStageDone)
  }

internal suspend fun replaceItem(completionState: CompletionSessionEntity, cursor: AdjustedCompletionItem, scope: CoroutineScope) {
  when {
    // Does nothing when the session no longer exists or is not initialized; otherwise the
    // identifier end comes from the sub-session's replacement offset and the completion char is
    // '\t'.
    completionState.exists() && completionState.isInitialized() -> completeItem(completionState, completionState.assertiveSubSession().replacementOffset(), '\t', cursor, scope)
  }
}

private suspend fun completeItem(completionState: CompletionSessionEntity, identifierEnd: Long?, completionChar: Char, adjustedCompletionItem: AdjustedCompletionItem, scope: CoroutineScope, onFirstStageDone: suspend () -> Unit = {}) {
  try {
    // Read once: when the sub-session is null, nothing is inserted, but the finally block still
    // closes the session.
    val activeSubSession = completionState.subSession
    when {
      activeSubSession != null -> {
        // The result of this block is the post-process callable, which runs only after the
        // insertion transaction has finished.
        val postProcessMethod = withEntities(activeSubSession) {
          val editor = completionState.editor
          val completionContext: CompletionItemInsertionContext = createCompletionContext(adjustedCompletionItem.item, completionChar, scope)
          // One change transaction performs the text edit and builds the markers that the
          // post-process step uses to locate the inserted text and the carets.
          val completionMarkers = change(
            CompletionListViewCompleteItemPostProcessMethodCompletionMarkersClosure1x1(activeSubSession, completionState, identifierEnd,
                                                                                      adjustedCompletionItem, completionContext))
          // Transaction is completely finished
          onFirstStageDone()
          // Requires the wrapped completion flow to be a CompletionApiInserterFacade; any other
          // type throws ClassCastException, and the session is still closed.
          completionContext.createPostProcessCallableByCurrying(editor, activeSubSession.wrappedCompletionFlow as CompletionApiInserterFacade, completionChar, completionMarkers)
        }
        // Runs outside the insertion transaction, after onFirstStageDone.
        postProcessMethod()
        // Logged only when post-processing returns normally, with the item's receive index.
        log(CompletionReports.CompletionVariantSelectedEvent, adjustedCompletionItem.indexedItem.receiveIndex)
      }
    }
  }
  finally {
    // Closing happens on success, on exceptions and when there was no sub-session, so the popup
    // never outlives an insertion attempt.
    change {
      completionState.close(this)
    }
  }
}

internal fun ChangeScope.applyCompletionItemOnFrontendAndCreateMarkers(editor: EditorEntity, identifierEnd: Long?, adjustedCompletionItem: AdjustedCompletionItem, completionContext: CompletionItemInsertionContext): CompletionItemsMarkers {
  // Primary caret before the edit; it sets the delete count for every caret. With identifierEnd,
  // prefix 3, caret 10 and end 14 give 3 + 14 − 10 = 7 characters; without it only the prefix, 3.
  val multiCaretBeforeEdit = editor.multiCaret.primaryCaret.position

  // incomplete identifier length on text document
  val charsToDelete = identifierEnd?.let { adjustedCompletionItem.prefixLength + identifierEnd - multiCaretBeforeEdit.offset }
                      ?: adjustedCompletionItem.prefixLength.toLong()

  // Extra edits are shifted and anchored before the main edit, so their range markers move with
  // the text inserted at the carets.
  val anchoredExtraEdits = adjustAndAnchorExtraEdits(adjustedCompletionItem.item.prefixLength, adjustedCompletionItem.prefixLength, adjustedCompletionItem.item.additionalTextEdits, editor)
  // apply the edit
  editor.edit(this, completionContext.undoGroupKey) {
    // select the typed prefix and the chars to delete at every caret
    moveCarets(editor.multiCaret.carets.map { caret ->
      val offset = caret.offset - adjustedCompletionItem.prefixLength
      // Each selection grows to cover the prefix and the deleted tail, keeping any larger existing
      // selection: caret 10, prefix 3, delete 7 and no selection give 7..14.
      val newSelectionStart = min(offset, caret.selection.start)
      val newSelectionEnd = max(offset + charsToDelete, caret.selection.end)
      // The end offset is passed both as the first argument and as the selection end.
      caret.copy(CaretPosition(newSelectionEnd, newSelectionStart, newSelectionEnd))
    })
    // Replaces every caret's selection with the same text; the extra edits then apply at their
    // markers' current, already shifted ranges.
    replaceAtAllCarets(completionContext.textToInsert)
    anchoredExtraEdits.forEach { extraEdit ->
      document.replaceRange(extraEdit.range.range, extraEdit.newText)
    }
  }

  // delete the range markers of extra edits after the edit has been applied
  anchoredExtraEdits.forEach { edit -> delete(edit.range) }

  // range of the inserted text at the primary caret
  val primaryCaret = editor.multiCaret.primaryCaret.offset
  // Assumes the primary caret ends right after the inserted text: caret 12 after inserting four
  // characters gives the range 8..12. A marker keeps the range valid through applySpecificEdits.
  val primaryCompletionItemRange = createRangeMarker(editor.document, primaryCaret - completionContext.textToInsert.length, primaryCaret)
  // May change the text further; the marker above and the caret offsets read next already reflect
  // it.
  completionContext.applySpecificEdits(this, editor)

  // relative offsets before deleting markers, so we can correctly place caret relative to primary caret according to relative offsets
  val completionItemRelativeOffsets = TextRange(primaryCompletionItemRange.range.start - editor.multiCaret.primaryCaret.offset,
                                                primaryCompletionItemRange.range.end - editor.multiCaret.primaryCaret.offset)

  // remove the range markers of primary completion item range
  delete(primaryCompletionItemRange)

  // anchor the carets to be able to track them through later edits
  val anchoredCarets = editor.multiCaret.carets.associate { caret ->
    caret.caretId to createAnchor(editor.document, caret.offset)
  }

  // The inserted range is stored relative to the primary caret, e.g. marker 8..12 with the caret
  // at 12 gives −4..0; carets are kept as anchors keyed by caret id, so later edits move them.
  return CompletionItemsMarkers(completionItemRelativeOffsets, anchoredCarets)
}

/**
 * Shifts the edits for the prefix-length change first, then turns them into markers.
 */
private fun ChangeScope.adjustAndAnchorExtraEdits(
  originalPrefixLength: Int,
  adjustedPrefixLength: Int,
  edits: List<AdditionalTextEdit>,
  editor: EditorEntity): List<AnchoredExtraEdit> {
  val adjustedEdits = adjustAdditionalTextEdits(editor.multiCaret, originalPrefixLength, adjustedPrefixLength, edits)
  return anchorExtraEdits(adjustedEdits, editor)
}

/**
 * shift the offsets of edits by the change of the item's prefix length
 * */
private fun adjustAdditionalTextEdits(multiCaret: MultiCaret, originalPrefixLength: Int, adjustedPrefixLength: Int, edits: List<AdditionalTextEdit>): List<AdditionalTextEdit> {
  fun adjustOffset(prefixLengthDelta: Int, originalOffset: Long): Long {
    // every caret at or before the offset contributes one prefix length change
    val influentialCaretsCount = multiCaret.carets.count { caret ->
      val oldCaretOffset = caret.offset - prefixLengthDelta
      // A caret counts when its offset before the prefix change is at or before the edit offset.
      oldCaretOffset <= originalOffset
    }
    // Original prefix 2 and adjusted 3 give a delta of 1; with carets at 5 and 20, an edit at 10
    // moves to 11 and an edit at 30 moves to 32.
    return originalOffset + prefixLengthDelta * influentialCaretsCount
  }

  val prefixLengthDelta = adjustedPrefixLength - originalPrefixLength
  // Both ends are shifted independently; newText is kept unchanged.
  return edits.map { edit -> edit.copy(offsetFrom = adjustOffset(prefixLengthDelta, edit.offsetFrom),
                                       offsetTo = adjustOffset(prefixLengthDelta, edit.offsetTo)) }
}

private fun ChangeScope.anchorExtraEdits(extraEdits: List<AdditionalTextEdit>,
                                         editor: EditorEntity): List<AnchoredExtraEdit> {
  val primaryCaretOffset = editor.multiCaret.primaryCaret.position.offset
  // Upper bound for edit ends; an end equal to the char count is allowed.
  val maxOffset = editor.document.text.charCount
  // Edits with reversed ranges or ends past the text are dropped without any error.
  val filteredExtraEdits = extraEdits.filter { it.offsetFrom <= it.offsetTo && it.offsetTo <= maxOffset }
  val primaryCaretLine = editor.document.text.view().textLineAtOffset(primaryCaretOffset.toInt())

  val (extraEditsOnSameLine, extraEditsOnSeparateLine) = filteredExtraEdits.partition { edit ->
    val editStartLine = editor.document.text.view().textLineAtOffset(edit.offsetFrom.toInt())
    // Only the start line is compared, so an edit that starts on the caret line and ends below it
    // is still repeated per caret.
    editStartLine.lineNumber == primaryCaretLine.lineNumber
  }

  // edits on the primary caret line are repeated relative to every caret
  val sameLineEditsAnchored = extraEditsOnSameLine.flatMap { edit ->
    val deltaFrom = edit.offsetFrom - primaryCaretOffset
    // Offsets relative to the primary caret: primary 50 and an edit at 45..47 give −5..−3, so a
    // caret at 120 gets 115..117.
    val deltaTo = edit.offsetTo - primaryCaretOffset
    // Each same-line edit yields one marker per caret, so two edits with three carets give six
    // anchored edits.
    editor.multiCaret.carets.map { caret ->
      val rangeMarker = createRangeMarker(editor.document, deltaFrom + caret.offset, deltaTo + caret.offset)
      AnchoredExtraEdit(rangeMarker, edit.newText)
    }
  }

  // Edits on other lines are anchored once, at their absolute offsets, whatever the number of
  // carets.
  val differentLineEditsAnchored = extraEditsOnSeparateLine.map { edit ->
    val rangeMarker = createRangeMarker(editor.document, edit.offsetFrom, edit.offsetTo)
    AnchoredExtraEdit(rangeMarker, edit.newText)
  }

  // Same-line edits come first, and the edit block applies them in this order.
  return sameLineEditsAnchored + differentLineEditsAnchored
}

fun ContributionScope.registerCompletionActionIds() {
  // Registers the completion action ids through reportedActions in the given contribution scope.
  reportedActions(CompletionListViewRegisterCompletionActionIdsClosure)
}
