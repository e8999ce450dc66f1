/*
 * Connects inline completion suggestions to the editor by registering an inlay renderer, an
 * interline renderer, a worker and highlighting hooks, and by keeping the layout markup in step
 * with the suggestion entity. triggerInlineCompletion records a request at the caret for the
 * worker; an InlineCompletionEntity holds the suggestion as offset/text parts. Parts up to the
 * first one containing a newline become single-line inlays, and the remaining text is drawn as an
 * interline below that line. showCompletionRenderers stores the inlay, postline and interline ids
 * it allocates on the entity, and hideCompletionRenderers uses them to remove that markup before
 * clearing them. The composables draw the text in faded, syntax-highlighted spans with tabs
 * expanded.
 */
package fleet.frontend.code.inlineCompletion

import andel.intervals.Interval
import andel.lines.Inlay
import andel.lines.Interline
import andel.operation.Sticky
import andel.text.TextRange
import andel.text.textLineAtOffset

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entitiesCasted
import com.jetbrains.rhizomedb.entityCasted
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.document.locationFileAddress
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.toTextDecoration
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.inlayRenderer
import fleet.frontend.interlineRenderer
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.completion.CompletionSubSession
import fleet.frontend.code.completion.replacementOffset
import fleet.frontend.code.completion.ui.CompletionItemInsertionContext
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.tabWidth
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.ui.editor.GutterLayout
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.query
import fleet.protocol.code.completion.CompletionItem
import fleet.util.incrementAndGet
import fleet.util.logging.KLogger
import fleet.util.openmap.BoundedOpenMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.model.components.editor.TextAttributesKey
import elnovia.state
import elnovia.ui.components.editor.EditorData
import elnovia.ui.withModifier

internal val logger: KLogger by lazy(InlineCompletionLoggerClosure2)

/**
 * The inlay renderer wraps every completion inlay in the inline completion action modifier taken
 * from the current plugin scope; actions and toolbar are registered right after it, followed by
 * the interline renderer, the worker and the highlighting worker, actions and settings.
 */
internal fun ContributionScope.inlineCompletionExt(pluginScope: PluginScope) {
  inlayRenderer(InlineCompletionInlay::class) { inlay ->
    completionInlay(inlay, pluginScope, Modifier.inlineCompletionActions(LocalPluginScope.current, inlay.completionEntity))
  }.also {
    registerInlineCompletionActions()
    registerInlayCompletionToolbar(pluginScope)
  }

  interlineRenderer(InlineCompletionInterline::class, InlineCompletionInlineCompletionExtClosure2)
  inlineCompletionWorker(pluginScope)

  registerInlineCompletionHighlighterWorker()
  registerInlineCompletionHighlightingActions()
  registerInlineCompletionHighlightingSettings(pluginScope)
}

private fun ContributionScope.inlineCompletionWorker(pluginScope: PluginScope) {
  // Runs two background jobs plus one job for each InlineCompletionRequestEntity.
  worker("Inline Completion worker") {
    launch(block = InlineCompletionInlineCompletionWorkerClosure1x1(pluginScope))
    launch(block = InlineCompletionInlineCompletionWorkerClosure1x2())
    launchOnEachEntity(InlineCompletionRequestEntity, InlineCompletionInlineCompletionWorkerClosure1x3())
  }
}

/**
 * Does nothing if the editor entity is gone, has no layout, or already owns an
 * InlineCompletionEntity, so each editor gets at most one suggestion at a time. Otherwise it
 * records a request holding the caret anchors and the line text before the caret.
 */
fun ChangeScope.triggerInlineCompletion(editor: EditorEntity) {
  editor.takeIfExists() ?: return
  editor.layout ?: return
  val existingSuggestion = entitiesCasted<InlineCompletionEntity>(EditorComponentEntity.editorAttr, editor)
  if (existingSuggestion.isNotEmpty()) return
  val caret = editor.multiCaret.primaryCaret
  val invocationOffset = caret.offset
  val invocationLine = editor.document.text.view().textLineAtOffset(invocationOffset.toInt())
  // Caret column within its line. For example, caret 14 on a line starting at 10 that reads "fun
  // main() {" gives 4, and the prefix is "fun ".
  val invocationOffsetRelativeToLineStart = editor.multiCaret.primaryCaret.offset - invocationLine.fromChar
  val invocationPrefix = invocationLine.asCharSequence().take(invocationOffsetRelativeToLineStart.toInt()).toString()
  val invocationStartAnchor = createAnchor(editor.document, editor.multiCaret.primaryCaret.offset)
  // Both anchors start at the caret and differ only in stickiness, so text inserted at the caret
  // can move them apart.
  val invocationEndAnchor = createAnchor(editor.document, editor.multiCaret.primaryCaret.offset, sticky = Sticky.RIGHT)
  InlineCompletionRequestEntity.new {
    it[InlineCompletionRequestEntity.editorAttr] = editor
    it[InlineCompletionRequestEntity.invocationStartAnchorAttr] = invocationStartAnchor
    it[InlineCompletionRequestEntity.invocationEndAnchorAttr] = invocationEndAnchor
    it[InlineCompletionRequestEntity.invocationLinePrefixAttr] = invocationPrefix
  }
}

/**
 * Asks the entity's contributor to recompute the suggestion from the original start anchor and the
 * current suggestion. A non-null result replaces both the suggestion and its parts. If the
 * contributor returns null, or nothing is left to show as inlay or interline, the decline is
 * reported as unmatched typing and the entity is deleted. The method returns false in that case
 * and true while the entity survives.
 */
internal fun ChangeScope.updateCompletion(inlineCompletionEntity: InlineCompletionEntity): Boolean {
  val newSuggestion = inlineCompletionEntity.contributor.updateSuggestion(
    inlineCompletionEntity.editor,
    inlineCompletionEntity.originalStartAnchor,
    inlineCompletionEntity.inlineCompletionSuggestion,
  )
  if (newSuggestion != null) {
    inlineCompletionEntity[InlineCompletionEntity.inlineCompletionSuggestionAttr] = newSuggestion
    inlineCompletionEntity[InlineCompletionEntity.completionPartsAttr] = newSuggestion.parts
  }
  val inlays = inlineCompletionEntity.inlays()
  val interlineText = inlineCompletionEntity.interlineText()
  if (newSuggestion == null || (inlays.isEmpty() && interlineText == null)) {
    inlineCompletionEntity.contributor.report(InlineCompletionEventType.Declined.UnmatchedTyping, inlineCompletionEntity.meta)
    deleteInlineCompletion(inlineCompletionEntity)
    return false
  }
  return true
}

/**
 * Walks the parts in order. Parts without a newline are kept whole. The first part with a newline
 * contributes only its first line, trimmed at the end and skipped if empty, and the walk stops
 * there because everything after it belongs to the interline. For example, [(5,"foo"), (9,"bar\n
 * baz"), (20,"x")] gives [(5,"foo"), (9,"bar")].
 */
internal fun InlineCompletionSuggestion.inlays(): List<Pair<Long, String>> {
  return buildList {
    outer@for ((offset, part) in parts) {
      if (part.contains('\n')) {
        val lineBeforeNl = part.substringBefore('\n').trimEnd()
        if (lineBeforeNl.isNotEmpty()) {
          add(offset to lineBeforeNl)
        }
        break@outer
      }
      else {
        add(offset to part)
      }
    }
  }
}

internal fun InlineCompletionEntity.inlays(): List<Pair<Long, String>> {
  return inlineCompletionSuggestion.inlays()
}

/**
 * Real inlays are returned unchanged. When there are none but interline text exists, a single
 * empty inlay at the primary caret is returned so an inlay renderer still exists. With neither,
 * the result is empty.
 */
internal fun InlineCompletionEntity.hackInlays(inlays: List<Pair<Long, String>>): List<Pair<Long, String>> {
  if (inlays.isNotEmpty()) return inlays
  return listOf(editor.multiCaret.primaryCaret.offset to "").takeIf { interlineText() != null } ?: emptyList()
}


/**
 * The interline is anchored at the end of the document line that contains the first multi-line
 * part. It returns null when no part contains a newline.
 */
internal fun InlineCompletionSuggestion.interlineOffset(editor: EditorEntity): Long? {
  val (offset, _) = parts.find { (_, text) ->
    text.contains('\n')
  } ?: return null
  return editor.document.text.view().textLineAtOffset(offset.toInt()).toChar
}

internal fun InlineCompletionEntity.interlineOffset(): Long? {
  return inlineCompletionSuggestion.interlineOffset(editor)
}

/**
 * Renderers are hidden before the entity is deleted, because hideCompletionRenderers returns early
 * once the entity no longer exists.
 */
fun ChangeScope.deleteInlineCompletion(completionEntity: InlineCompletionEntity) {
  hideCompletionRenderers(completionEntity)
  delete(completionEntity)
}

/**
 * Requires the editor to have a layout. The stored interline id is reused or a new one is taken
 * from EditorLayoutEntity.nextId, and the InlineCompletionInterlineEntity with that id is looked
 * up or created. Old inlays and the old interline are removed by stored id before new ones are
 * added, so repeated calls replace the markup.
 */
internal fun ChangeScope.showCompletionRenderers(completionEntity: InlineCompletionEntity) {
  val editor = completionEntity.editor
  val interlineId = completionEntity.interlineId ?: EditorLayoutEntity.nextId.incrementAndGet()
  completionEntity[InlineCompletionEntity.interlineIdAttr] = interlineId
  var interlineEntity = InlineCompletionInterlineEntity.interlineIdAttr.entityOnNonUniqueAttribute(interlineId) as InlineCompletionInterlineEntity?
  if (interlineEntity == null) {
    interlineEntity = InlineCompletionInterlineEntity.new {
      it[InlineCompletionInterlineEntity.completionEntityAttr] = completionEntity
      it[InlineCompletionInterlineEntity.editorAttr] = editor
      it[InlineCompletionInterlineEntity.interlineIdAttr] = interlineId
    }
  }
  val interline = InlineCompletionInterline(
    interlineEntity,
    Interline.Binding.BelowLine,
    false,
    true,
    Interline.Placement.Overlay
  )
  val layout = editor.layout!!
  // A fresh postline id is allocated on every call; hideCompletionRenderers passes it to
  // removePostlines.
  completionEntity[InlineCompletionEntity.postlineIdAttr] = EditorLayoutEntity.nextId.incrementAndGet()
  val inlays = completionEntity.inlays()
  val interlineOffset = completionEntity.interlineOffset()
  layout.removeInlays(inlayIds = completionEntity.inlayIds.orEmpty())
  for ((inlayOffset, text) in completionEntity.hackInlays(inlays)) {
    val inlayId = EditorLayoutEntity.nextId.incrementAndGet()
    completionEntity[InlineCompletionEntity.inlayIdsAttr] = completionEntity.inlayIds.orEmpty() + inlayId
    // Each inlay is a zero-width interval at its offset with its own newly allocated id, and that
    // id is appended to inlayIds.
    layout.addInlays(listOf(
      Interval(inlayId, inlayOffset, inlayOffset, false, false, InlineCompletionInlay(completionEntity, text, inlayId))
    ))
  }
  layout.removeInterlines(listOfNotNull(completionEntity.interlineId))
  if (interlineOffset != null) {
    layout.addInterlines(listOf(
      Interval(
        interlineId,
        TextRange(interlineOffset.toInt(), interlineOffset.toInt()),
        true,
        true,
        interline
      )
    ))
  }
  // While interline text exists, the editor's first regular completion session is flagged with
  // showAbove.
  entitiesCasted<CompletionSessionEntity>(EditorComponentEntity.editorAttr, editor).firstOrNull()?.let { regularCompletion ->
    if (interlineEntity.interlineText() != null) {
      regularCompletion[CompletionSessionEntity.showAboveAttr] = true
    }
  }
  // CompletionShown is reported when any inlay has text, or otherwise when the interline text is
  // not blank. An empty placeholder inlay with blank interline text reports nothing.
  if (inlays.isNotEmpty() && inlays.any { it.second.isNotEmpty() }) {
    completionEntity.contributor.report(InlineCompletionEventType.CompletionShown, completionEntity.meta)
  }
  else if (interlineEntity.interlineText().orEmpty().isNotBlank()) {
    completionEntity.contributor.report(InlineCompletionEventType.CompletionShown, completionEntity.meta)
  }
}

/**
 * Returns early if the entity was deleted or the editor has no layout. It removes markup by the
 * stored ids, deletes the interline entity linked to this completion and clears all ids. Clearing
 * interlineId makes the next show allocate a new interline id.
 */
fun ChangeScope.hideCompletionRenderers(completionEntity: InlineCompletionEntity) {
  val editor = completionEntity.takeIfExists()?.editor ?: return
  val layout = editor.layout ?: return
  completionEntity.inlayIds?.let {
    layout.removeInlays(it)
  }
  completionEntity[InlineCompletionEntity.inlayIdsAttr] = null
  completionEntity.postlineId?.let { id ->
    layout.removePostlines(listOf(id))
  }
  completionEntity[InlineCompletionEntity.postlineIdAttr] = null
  (InlineCompletionInterlineEntity.completionEntityAttr.entityOnNonUniqueAttribute(completionEntity) as InlineCompletionInterlineEntity?)?.let { interline ->
    delete(interline)
  }
  completionEntity[InlineCompletionEntity.interlineIdAttr] = null
}

/**
 * The new right-sticky anchor at the caret is stored before the old anchor entity is deleted, so
 * the attribute never points at a deleted anchor.
 */
fun ChangeScope.resetEndAnchorAtCaret(completionEntity: InlineCompletionEntity) {
  val editor = completionEntity.editor
  val oldAnchor = completionEntity.endAnchor
  completionEntity[InlineCompletionEntity.endAnchorAttr] = createAnchor(editor.document, editor.multiCaret.primaryCaret.offset, sticky = Sticky.RIGHT)
  delete(oldAnchor)
}

/**
 * A reactive flow of the interline interval found by id in the editor's markup. Null results, for
 * example no layout or an interval not yet added, are filtered out, so the flow only emits actual
 * intervals.
 */
internal fun queryInterlineIntervals(interline: InlineCompletionInterlineEntity): Flow<Interval<Long, Interline>> {
  val completionEntity = interline.completionEntity
  val interlineFlow = query {
    completionEntity.editor.layout?.editorMarkup?.interlines?.findById(interline.interlineId)
  }.filterNotNull().asValuesFlow()
  return interlineFlow
}

/**
 * Emits the intervals found for the stored inlay ids and silently skips ids missing from the
 * markup. While the entity has no inlayIds, the query yields null and nothing is emitted.
 */
internal fun queryInlayIntervals(completionEntity: InlineCompletionEntity): Flow<List<Interval<Long, Inlay>>> {
  val inlaysFlow = query {
    val inlayIntervals = completionEntity.editor.layout?.editorMarkup?.inlays
    completionEntity.inlayIds?.mapNotNull { inlayIntervals?.findById(it) }
  }.filterNotNull().asValuesFlow()
  return inlaysFlow
}

@Composable
internal fun ElnoviaContext.inlineCompletionInterline(interline: InlineCompletionInterline, meta: BoundedOpenMap<EditorData, Any>) {
  val tabSize = with(interline.entity.editor) {
    document.editorConfig.tabWidth(document.locationFileAddress)
  }
  val comlineText = interline.entity.interlineText() ?: return
  val highlightingShreds = state(comlineText, tabSize) {
    listOf(HighlightingShred.empty(comlineText))
  }
  LaunchedBackgroundEffect(comlineText, tabSize) {
    withContext(Dispatchers.Default, InlineCompletionInlineCompletionInterlineClosure1x1(highlightingShreds, interline, comlineText))
  }
  // The text is indented by the gutter width, or by 0 dp when the layout meta has no GutterLayout
  // entry.
  withModifier(Modifier.padding(start = meta[GutterLayout]?.width ?: 0.dp)) {
    val shreds = read(highlightingShreds)
    val string = buildSuggestionString(shreds, tabSize)
    UiText(string, style = TextStyleKeys.code, paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}

/**
 * Drops the first count characters across the shreds. Shreds that fit entirely in the remaining
 * count are dropped, the shred that straddles the boundary is cut, and later shreds are kept
 * whole, with every kept shred's offset reduced by count. For example, removing 3 from
 * "ab","cde","f" leaves "de","f".
 */
internal fun removePrefix(shreds: List<HighlightingShred>, count: Int): List<HighlightingShred> {
  val result = mutableListOf<HighlightingShred>()
  var charactersLeft = count
  for (shred in shreds) {
    when {
      // Uses <=, so a shred ending exactly at the boundary is dropped. An empty shred is always
      // dropped, even when count is 0.
      shred.text.length <= charactersLeft -> {
        charactersLeft -= shred.text.length
      }
      else -> {
        check(charactersLeft >= 0) { "Characters left: $charactersLeft" }
        val adjustedText = if (charactersLeft == 0) shred.text else shred.text.substring(charactersLeft)
        result += shred.copy(text = adjustedText, offset = shred.offset - count)
        // This brings charactersLeft to exactly 0, so every later shred takes the else branch
        // untrimmed.
        charactersLeft -= shred.text.length - adjustedText.length
      }
    }
  }
  return result
}

/**
 * Keys are sorted by layer, so the highest-layer attribute that sets each of foreground,
 * background and decoration wins. Both colours are faded by the alpha multiplier. A missing
 * foreground falls back to the theme's secondary text colour, and a missing background stays
 * unspecified.
 */
private fun buildSpanStyle(keys: List<TextAttributesKey>, theme: Theme, alphaMultiplier: Float): SpanStyle {
  val textAttrs = keys.sortedBy {
    it.layer
  }.map { textAttributesKey ->
    theme.textAttrs(textAttributesKey)
  }
  val foreground = textAttrs.findLast { it.foregroundColor != null }?.foregroundColor?.applyAlpha(alphaMultiplier)
  val background = textAttrs.findLast { it.backgroundColor != null }?.backgroundColor?.applyAlpha(alphaMultiplier)
  val decoration = textAttrs.findLast { it.decoration != null }?.decoration
  return SpanStyle(
    color = foreground ?: theme[ThemeKeys.textSecondary],
    background = background ?: Color.Unspecified,
    textDecoration = decoration?.let(ElnoviaTextDecoration::toTextDecoration)
  )
}

@Composable
private fun ElnoviaContext.buildSuggestionString(shreds: List<HighlightingShred>, tabSize: Int?): AnnotatedString {
  // Suggestion text is faded slightly less on dark themes (0.65) than on other theme kinds (0.55).
  val appliedAlpha = when (theme[ThemeKeys.themeKind]) {
    ThemeKind.Dark -> 0.65f
    else -> 0.55f
  }
  return buildAnnotatedString {
    shreds.forEach { (text, _, keys) ->
      val adjustedSuggestionText = when (tabSize) {
        null -> text
        else -> text.replace("\t", " ".repeat(tabSize))
      }
      append(AnnotatedString(adjustedSuggestionText, buildSpanStyle(keys, theme, appliedAlpha)))
    }
  }
}

/**
 * caretPositionAfterInsertion is a (part index, offset within part) pair. The result is the part's
 * document offset plus the lengths of all earlier parts, which are inserted before it, plus the
 * inner offset. For example, parts (10,"ab"), (15,"cd") and position (1,1) give 15+2+1 = 18. It is
 * null when there is no caret position or when it points past the first multi-line part.
 */
val InlineCompletionEntity.caretOffsetAfterInsert: Long? get() {
  val interlinePartIdx = completionParts.indexOfFirst { "\n" in it.second }.takeIf { it >= 0 }
  val caretPositionAfterInsertion = inlineCompletionSuggestion.caretPositionAfterInsertion ?: return null
  if (interlinePartIdx != null && caretPositionAfterInsertion.first > interlinePartIdx) {
    return null
  }
  val completionPart = completionParts[caretPositionAfterInsertion.first]
  val idxInInlineCompletionSuggestion = completionParts.take(caretPositionAfterInsertion.first).fold(0) { acc, (_, text) -> acc + text.length }
  return completionPart.first + idxInInlineCompletionSuggestion + caretPositionAfterInsertion.second
}

@Composable
private fun ElnoviaContext.completionInlay(
  inlay: InlineCompletionInlay,
  pluginScope: PluginScope,
  modifier: Modifier = Modifier
) {
  // The interaction source is remembered so the hover state survives recomposition. It is shared
  // between the hoverable modifier and the first background effect.
  val interactionSource = remember { MutableInteractionSource() }
  val tabSize = with(inlay.completionEntity.editor) {
    document.editorConfig.tabWidth(document.locationFileAddress)
  }
  LaunchedBackgroundEffect {
    withContext(Dispatchers.Default, InlineCompletionCompletionInlayClosure1x1(interactionSource, inlay, pluginScope))
  }
  val comlineText = inlay.text
  // Starts from one unhighlighted shred of the inlay text; the second background effect replaces
  // it with highlighted shreds on Dispatchers.Default.
  val highlightingShreds = state {
    listOf(HighlightingShred.empty(comlineText))
  }
  LaunchedBackgroundEffect {
    withContext(Dispatchers.Default, InlineCompletionCompletionInlayClosure2x1(highlightingShreds, comlineText, inlay, inlay.completionEntity.editor))
  }
  withModifier(modifier.then(Modifier.hoverable(interactionSource))) {
    UiText(buildSuggestionString(read(highlightingShreds), tabSize), style = TextStyleKeys.code)
  }
}

/**
 * Drops as many leading characters as lie between the start and end anchors. For example, result
 * "println()" with anchors at 20 and 23 gives "ntln()". A negative distance is clamped to 0, which
 * keeps the whole text. It returns null without a completion result.
 */
fun InlineCompletionEntity.completionTail(): String? {
  val editorOffset = startAnchor.offset
  val endOffset = endAnchor.offset
  val completionResultText = completionResult ?: return null
  return completionResultText.drop((endOffset - editorOffset).toInt().coerceAtLeast(0))
}

/**
 * Returns true when no regular completion session or no selected item exists. Otherwise the item
 * must be basic and the caret must sit at its replacement offset. The item's insert text must
 * start with the prefixLength characters already typed before that offset. The rest must be empty,
 * or be a prefix of the inline part located exactly at the caret. For example, typed "pri" and
 * item "println" leave "ntln", which matches part "ntln(x)".
 */
fun InlineCompletionEntity.matchesRegularCompletion(adjustedCompletionItem: AdjustedCompletionItem?, completionSubSession: CompletionSubSession?, scope: CoroutineScope): Boolean {
  if (completionSubSession == null) return true
  // if a regular completion is present, do not show inline completions that do not build upon it
  if (adjustedCompletionItem == null) return true
  val cursorOffset = editor.multiCaret.primaryCaret.offset
  val regularCompletionReplacementOffset = completionSubSession.replacementOffset()
  val editorText = editor.document.text
  if (adjustedCompletionItem.item !is CompletionItem.Basic) { // only basic completion items are supported at the moment
    return false
  }
  if (cursorOffset != regularCompletionReplacementOffset) {
    // don't show inline completion, if we have changed the position of the cursor
    return false
  }
  // Clamped at 0 so a prefix length longer than the offset cannot produce a negative start.
  val completionReplacementStartOffset = (regularCompletionReplacementOffset - adjustedCompletionItem.prefixLength).toInt().coerceAtLeast(0)
  val originalTextInRangeToBeReplaced: String = editorText.view().string(completionReplacementStartOffset, regularCompletionReplacementOffset.toInt())
  val insertionResult = CompletionItemInsertionContext.AsBasic(adjustedCompletionItem.item as CompletionItem.Basic, scope).textToInsert

  // If the insert text does not begin with the text already typed, this is null and the method
  // returns false.
  val newTextInRangeToBeReplaced: String? = insertionResult.takeIf { it.startsWith(originalTextInRangeToBeReplaced) }
  val completionTextLeft = newTextInRangeToBeReplaced?.removePrefix(originalTextInRangeToBeReplaced)

  val inlineCompletionText = completionTextLeft ?: return false
  return when {
    inlineCompletionText.isEmpty() -> {
      true
    }
    else -> {
      val completionPart = completionParts.find { it.first == cursorOffset } ?: return false
      completionPart.second.startsWith(inlineCompletionText)
    }
  }
}
