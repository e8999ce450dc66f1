package elnovia.ui.components.editor

import andel.editor.CaretPosition
import andel.editor.EditorFocusPlace
import andel.editor.MultiCaret
import andel.editor.EditorCommandType
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.deleteAfterCarets
import andel.editor.deleteBeforeCarets
import andel.editor.insertAtAllCarets
import andel.editor.moveAllCarets
import andel.editor.setCaretAtOffset
import andel.CapturedOffset
import andel.captureOffset
import andel.rebaseOrNull
import andel.intervals.Interval
import andel.text.TextRange
import andel.text.textAround

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.Layout
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import elnovia.model.CommonTrigger
import elnovia.model.editorScheme
import elnovia.model.components.editor.MarkupData
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT_ONLY
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.foundation.contextActions
import elnovia.ui.components.closePopupAction
import fleet.compose.foundation.focusData
import fleet.compose.foundation.input.InputEvent
import fleet.compose.foundation.input.InputHandlerKey
import fleet.compose.foundation.input.inputHandler
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.cachedMetrics
import fleet.compose.theme.text.fontFamilyForName
import fleet.compose.theme.text.TextDecorationMetrics
import fleet.compose.theme.text.renderDecoration
import fleet.compose.theme.text.textDecorationMetrics

import elnovia.readNonReactive
import elnovia.state
import elnovia.model.components.editor.HoverableKind
import elnovia.ui.core.OffshoreContext
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.model.performActionViaTriggers
import elnovia.ui.components.LocalTriggerChords
import elnovia.ui.core.Initiator
import elnovia.ui.core.actionContext
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.emitFocus
import elnovia.ui.core.selector
import elnovia.ui.core.takeFocus
import elnovia.ui.core.withFocusNode
import elnovia.ui.core.focusNode
import elnovia.ui.core.rawKeyPress
import elnovia.ui.core.releaseKeys
import elnovia.model.components.editor.clickAtOffset
import elnovia.model.components.editor.ExpandSelectionMode
import elnovia.model.components.editor.documentEnd
import elnovia.model.components.editor.documentStart
import elnovia.model.components.editor.end
import elnovia.model.components.editor.home
import elnovia.model.components.editor.navigateAllCarets
import elnovia.model.components.editor.selectAll
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.RenderWhitespace
import elnovia.ui.events.HandlerScope

import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.PopupPositionPlacer

/**
 * The text area of an editor: shows [data]'s text, coloured by its syntax highlighter, and its carets in a monospaced font, takes
 * typed text, Backspace, Delete, Enter, Left/Right, Home/End and Ctrl+A into [editorModel] (an editor whose place gives its model to the actions
 * leaves its keys to them), and takes the focus and puts the caret where a click lands (a drag selects the text it passes over; a click on a link of its markup performs Follow Link there), and hands what lies under the pointer to the editor's hover
 * action ([EditorData.hoverAction]: a problem's message, a symbol's documentation), and null once the pointer leaves it. [modifier] carries the focus target of the editor. An [inputMethodHandler] is composed with
 * the laid out text as its viewport and the editor's bounds in the window, and what it puts into the
 * focus data goes onto the text area. The editor's popups ([EditorData.popups]) show under the line of their offsets, its
 * inline interlines ([EditorData.interlines]) in the rows that the text leaves for them, drawn by its interline renderer, and
 * its folds that take the focus (an inline rename's input) in their place, drawn by its fold renderer.
 */
private val LocalInterlineInput = compositionLocalOf<Array<FocusRequester?>?> { null }

@OptIn(ExperimentalTextApi::class)
@Composable
fun FocusTargetScope.InnerEditor(
  data: EditorData,
  editorModel: EditorModel,
  modifier: Modifier = Modifier,
  editorId: EditorID = EditorID(0L),
  inputMethodHandler: InputMethodHandler? = null,
) {
  // only the lines the layout gives are drawn (a diff shows slices of the text), its folded ranges as "..."; offsets are
  // mapped to and from them
  val shown = EditorShownText(data.linesLayout, data.text.toString(), data.folds)
  val text = shown.text
  val shownState = rememberUpdatedState(shown)
  val layout = remember { mutableStateOf<TextLayoutResult?>(null) }
  val inputMethodModifier = if (inputMethodHandler != null) inputMethodModifier(inputMethodHandler, editorId, data, editorModel, layout.value) else Modifier
  val focused = focusState?.hasFocus == true
  // the text taking the focus from an interline that the focus place names puts the place back on the text (as the first
  // commit's focus binding does), so that the interline, named again (Open Breakpoint Settings once more), takes it again
  LaunchedEffect(focusState?.isFocused) { if (focusState?.isFocused == true && data.editorFocusPlace is EditorFocusPlace.Interline) editorModel.mutate { switchFocus(EditorFocusPlace.EditorText) } }
  // an editor drawn in an interline of another (a breakpoint's settings prompt) is where the focus entering it goes
  LocalInterlineInput.current?.let { input -> DisposableEffect(input) { input[0] = focusRequester; onDispose { if (input[0] === focusRequester) input[0] = null } } }
  val caret = data.mainCaret.primaryCaret
  val caretStyle = data.caretsHighlighter(this, data.mainCaret, focused)
  // the other carets (a terminal's cursor, apart from its selection's caret) in their own style
  val auxCaretStyles = data.auxCarets.map { it to data.caretsHighlighter(this, it, focused) }
  @Suppress("UNCHECKED_CAST")
  val highlighter = data.closedSyntaxHighlighter as ClosedSyntaxHighlighter<Any?>
  // The action context of the text area's place: an editor whose place gives its model to the actions (a file's
  // editor) takes its keys through them, so that its language's typing handlers and its undo run.
  val collector = remember { ActionContextCollector() }
  val chords = LocalTriggerChords.current
  val editorFocusNode = focusNode
  val density = LocalDensity.current
  val codeSpec = data.theme[TextStyleKeys.code]
  val fontCache = remember { FontCache() }
  val fontRasterSettings = LocalFontRasterizationSettings.current
  val textMeasurer = rememberTextMeasurer()
  // each run of tabs' span (tabStringSpans), by the offset where the run starts: drawn when whitespace is shown
  val tabSpans = HashMap<Int, TextSpan>()
  // the syntax's spans of the whole text, kept for the same highlighter and text: a caret move composes the text area
  // again with both
  val syntaxSpans = remember(highlighter, data.text) {
    highlighter.highlightRange(highlighter.init(), data.text.view(), TextRange(0, data.text.charCount)).first
  }
  // the folds that take the focus (an inline rename's input over the name it renames) are drawn by their renderer in place
  // of their "...", as wide as the renderer lays out (first as wide as the folded text)
  val widgetFolds = shown.folds().filter { (fold, _) -> fold.data.focusable }
  val widgetWidths = remember { mutableStateMapOf<Long, Int>() }
  val highlighted = AnnotatedString.Builder(text).apply {
    val syntaxStarts = sortedSetOf<Int>()
    for (interval in syntaxSpans) {
      // the syntax's colours, its backgrounds (a terminal's, of the colours its program asks for) and its bold text
      val attributes = data.theme.textAttrs(interval.data)
      attributes.foregroundColor?.let {
        addStyle(SpanStyle(color = it), shown.toShown(interval.from), shown.toShown(interval.to))
        syntaxStarts.add(shown.toShown(interval.from))
      }
      attributes.backgroundColor?.let { addStyle(SpanStyle(background = it), shown.toShown(interval.from), shown.toShown(interval.to)) }
      if (attributes.fontModifier?.bold == true) addStyle(SpanStyle(fontWeight = FontWeight.Bold), shown.toShown(interval.from), shown.toShown(interval.to))
    }
    // the markup's colours over the syntax's (a code fence's language, a terminal's styled runs) and its backgrounds (a
    // diff's added and changed lines, …) behind its text; the text takes the colour of the span that starts last, so a
    // markup's colour starts again where a syntax span starts inside it (a link over a wrapped terminal line's runs)
    for (interval in data.markup.asIterable()) {
      val attributes = data.theme.textAttrs(interval.data.attributesKey())
      attributes.foregroundColor?.let { color ->
        val (from, to) = shown.toShown(interval.from) to shown.toShown(interval.to)
        (listOf(from) + syntaxStarts.subSet(from + 1, maxOf(from + 1, to)) + to).zipWithNext { a, b -> addStyle(SpanStyle(color = color), a, b) }
      }
      val background = attributes.backgroundColor ?: continue
      addStyle(SpanStyle(background = background), shown.toShown(interval.from), shown.toShown(interval.to))
    }
    // the carets' selections behind their text, over the markup, in the colour their caret style gives
    for (interval in multiCaretToInterval(data.mainCaret, caretStyle.selectionTextAttrsKey(focused))) {
      val background = data.theme.textAttrs(interval.data).backgroundColor ?: continue
      addStyle(SpanStyle(background = background), shown.toShown(interval.from), shown.toShown(interval.to))
    }
    // each run of tabs as wide as its tab spans (tabStringSpans: up to the next tab stop of the code style's tab size,
    // then a whole tab each); the text lays a tab out a space wide, the rest of its width is letter spacing
    val spaceWidth = fontCache.findFont(codeSpec.fontSpec, density, fontRasterSettings).cachedMetrics.spaceWidth
    var column = 0L
    for (run in Regex("\t+|\n|[^\t\n]+").findAll(text)) when {
      run.value == "\n" -> column = 0L
      run.value[0] != '\t' -> column += run.value.doubleWidthAwareLength()
      else -> {
        val tabs = density.tabStringSpans(run.value, DpOffset(with(density) { (column % codeSpec.tabSize * spaceWidth).toDp() }, 0.dp), codeSpec,
                                          fontRasterSettings, fontCache).single().also { tabSpans[run.range.first] = it }.content as TextSpanTabsContent
        addStyle(SpanStyle(letterSpacing = with(density) { (tabs.firstTabWidth - spaceWidth).toSp() }), run.range.first, run.range.first + 1)
        addStyle(SpanStyle(letterSpacing = with(density) { (tabs.tabWidth - spaceWidth).toSp() }), run.range.first + 1, run.range.last + 1)
        column += codeSpec.tabSize - column % codeSpec.tabSize + codeSpec.tabSize * tabs.fullTabsCount
      }
    }
    // (the mark that BasicText takes for its inline content, appendInlineContent's)
    for ((fold, at) in widgetFolds) addStringAnnotation("androidx.compose.foundation.text.inlineContent", "fold${fold.id}", at, at + 3)
  }.toAnnotatedString()
  // the viewport of the laid out text, its rectangle the part [sight] (null: the whole), built once for a layout and that
  // part (one chunk for each line): the actions of a key collect the action context more than once
  val viewports = remember { HashMap<Boolean, Triple<TextLayoutResult, ClosedFloatingPointRange<Float>?, EditorViewport>>() }
  fun viewportOf(result: TextLayoutResult, sight: ClosedFloatingPointRange<Float>?): EditorViewport =
    viewports[sight == null]?.takeIf { it.first === result && it.second == sight }?.third
      ?: TextLayoutLine.viewport(result, density, inSight = sight).also { viewports[sight == null] = Triple(result, sight, it) }
  // the part of the text area in sight, from its top to its bottom: only its whitespace is drawn, and Page Up and Page Down
  // move by its height
  val inSight = remember { mutableStateOf<ClosedFloatingPointRange<Float>?>(null) }
  // the editor's input interceptor (an emulation such as Vim's) sees the key presses of the text area first: it goes
  // into the focus hierarchy at the editor's place, where the window looks for the input handlers of the focus path;
  // an editor whose model the action context does not hold (a text input, typed into directly) has no emulation. Its
  // viewport is the lines in sight (Vim's scrolls and H, M, L count them and find the top one there)
  val interceptor: (HandlerScope, InputEvent) -> Propagate = { scope, event ->
    if (scope.actionContext[CommonDataKeys.editorModel] !== editorModel) Propagate.CONTINUE
    else data.inputInterceptor?.invoke(scope, event, editorModel,
                                       layout.value?.let { l -> inSight.value.let { TextLayoutLine.viewport(l, density, it?.start ?: Float.NEGATIVE_INFINITY, it?.endInclusive ?: Float.POSITIVE_INFINITY, it) } }
                                         ?: TextLayoutLine.emptyViewport(density),
                                       data.theme[TextStyleKeys.code].let { pixelAligned(paragraphMonospacedFontMetrics(it), it, density) }) ?: Propagate.CONTINUE
  }
  focusData {
    put(InputHandlerKey, interceptor)
    // the laid out text is the editor's viewport for the actions that move by lines (Up, Down, Page Up, …), its rectangle
    // the part in sight
    layout.value?.let { put(CommonDataKeys.editorViewport, viewportOf(it, Snapshot.withoutReadObservation { inSight.value })) }
  }
  // once the text is laid out as the editor has it, the scrolls around the text area bring [from]..[to] into view, as
  // little as shows it, or as its scroll request's [yKind] places it: Exact at the top of the view, Center in its middle
  // (a rect as high as the part in sight, from the range's top or around its middle, is shown whole), and so GoldenRatio
  // (Find's, a navigation's), which the editor's scroll takes for Ratio with its default ratio, the middle, even when in
  // sight (SimpleEditorView's yKind), Padded with as many lines above and below it as it asks (the caret kept out of the
  // sticky lines over the top of the view)
  val bringIntoView = remember { BringIntoViewRequester() }
  val reveal: suspend (Long, Long, EditorScrollKind?) -> Unit = { from, to, yKind ->
    val result = snapshotFlow { layout.value }.first { it != null && it.layoutInput.text.text == shownState.value.text }!!
    val start = result.getCursorRect(shownState.value.toShown(from))
    val end = result.getCursorRect(shownState.value.toShown(to))
    val sight = inSight.value
    fun row(line: Int) = result.getCursorRect(result.getLineStart(line.coerceIn(0, result.lineCount - 1)))
    val (top, bottom) = when {
      sight == null -> start.top to end.bottom
      yKind == EditorScrollKind.Exact -> start.top to start.top + sight.endInclusive - sight.start
      yKind == EditorScrollKind.Center || yKind == EditorScrollKind.GoldenRatio -> (start.top + end.bottom - sight.endInclusive + sight.start) / 2 to (start.top + end.bottom + sight.endInclusive - sight.start) / 2
      yKind is EditorScrollKind.Padded ->
        row(result.getLineForOffset(shownState.value.toShown(from)) - yKind.padBeforeChars).top to
          row(result.getLineForOffset(shownState.value.toShown(to)) + yKind.padAfterChars).bottom
      else -> start.top to end.bottom
    }
    bringIntoView.bringIntoView(Rect(minOf(start.left, end.left), top, maxOf(start.right, end.right) + 2f, bottom))
  }
  // the editor's scroll request (a navigation), newer than the one its view applied last; an older one that the data
  // gives again (a terminal's own, once it follows its output no more) does not stop the newer one's scroll
  val newestScrollCommand = remember { arrayOfNulls<EditorScrollCommand>(1) }
  if ((data.scrollCommand?.timestamp ?: Long.MIN_VALUE) > (newestScrollCommand[0]?.timestamp ?: Long.MIN_VALUE)) newestScrollCommand[0] = data.scrollCommand
  val scrollCommand = newestScrollCommand[0]
  // the lines in sight (the scrolls around the text area clip it) go to the editor's viewport observer (a terminal follows
  // its output while the end of its text is in sight): not while a scroll request is under way, but once it is done
  val laidOutData = rememberUpdatedState(data)
  // the links of the markup (a terminal's file references and URLs) on the character at a point of the text area, of the
  // kinds that the editor takes as links now (EditorData.hyperLinkSelector): underlined while the pointer is on them, and a
  // click on one performs Follow Link there
  fun linksAt(point: Offset): List<Interval<Long, MarkupData>> {
    val result = layout.value ?: return emptyList()
    val under = result.getOffsetForPosition(point).let { listOf(it, it - 1) }
      .firstOrNull { it in 0 until result.layoutInput.text.length && result.getBoundingBox(it).contains(point) } ?: return emptyList()
    val offset = shownState.value.toDocument(under)
    val kinds = laidOutData.value.hyperLinkSelector()
    return laidOutData.value.markup.query(offset, offset + 1).filter { it.from <= offset && offset < it.to && it.data.attributesKey().hoverableKind in kinds }.toList()
  }
  val hoveredLinks = remember { mutableStateOf<List<Interval<Long, MarkupData>>>(emptyList()) }
  // what lies under the pointer, for the editor's hover action (a problem's message, a symbol's documentation, shown once
  // the pointer rests for the delay its handlers wait): the offset there, its point and the markup on its character (none
  // off the text), the links' modifier; the action runs while the pointer stays (a move elsewhere starts it again), its
  // links underlined; null when the pointer leaves the text area. Past a line's end it is the markup of an empty range
  // there (a parser's error where a token is missing) while the pointer is on its mark, a space wide (drawMarkupDecorations)
  fun hoverAt(point: Offset): EditorHoverData? {
    val result = layout.value ?: return null
    val at = result.getOffsetForPosition(point)
    val under = listOf(at, at - 1).firstOrNull { it in 0 until result.layoutInput.text.length && result.getBoundingBox(it).contains(point) }
    val offset = shownState.value.toDocument(under ?: at)
    val rect = result.getCursorRect(under ?: at)
    val onEmptyMark = under == null && point.y in rect.top..rect.bottom &&
      point.x - rect.left in 0f..with(density) { paragraphMonospacedFontMetrics(laidOutData.value.theme[TextStyleKeys.code]).charWidth.toPx() }
    val intervals = if (under == null && !onEmptyMark) emptyList()
      else laidOutData.value.markup.query(offset, offset + 1).filter { offset in it.from until it.to || it.from == offset && (under != null || it.to == offset) }.toList()
    return EditorHoverData(offset, with(density) { DpOffset(rect.left.toDp(), rect.bottom.toDp()) }, intervals, HoverableKind.HyperLink in laidOutData.value.hyperLinkSelector(),
                           intervals.any { result.getLineForOffset(shownState.value.toShown(it.from)) != result.getLineForOffset(shownState.value.toShown(it.to)) })
  }
  val hovered = remember { mutableStateOf<EditorHoverData?>(null) }
  // the pointer is over one of the editor's popups (a documentation tooltip, kept while the pointer reads it)
  val popupHovered = remember { mutableStateOf(false) }
  val hoveredLinksCell = state({ hoveredLinks.value }) { f -> hoveredLinks.value = f(hoveredLinks.value) }
  LaunchedEffect(Unit) {
    var handed: EditorHoverData? = null
    snapshotFlow { hovered.value to popupHovered.value }.collectLatest { (hover, overPopup) ->
      // the pointer left what lay under it (for other markup, for none, off the text area, not into a popup): the hover
      // action hears of it first (null; a documentation tooltip closes)
      if (handed != null && hover?.intervals != handed?.intervals && !overPopup) { handed = null; laidOutData.value.hoverAction(null) {} }
      if (hover != null) { handed = hover; EditorViewEditorPointerInputModifierClosure1x1(hover.intervals, laidOutData.value.hyperLinkSelector(), laidOutData.value, hover, hoveredLinksCell)(OffshoreContext) }
    }
  }
  val inSightOf = remember { arrayOfNulls<LayoutCoordinates>(1) }
  val reportInSight: (LayoutCoordinates) -> Unit = { coordinates ->
    inSightOf[0] = coordinates
    if (coordinates.isAttached) coordinates.boundsInWindow().let { inSight.value = coordinates.windowToLocal(it.topLeft).y..coordinates.windowToLocal(it.bottomLeft).y }
    val observer = laidOutData.value.meta[EditorViewportObserverKey]
    val result = layout.value
    val applied = laidOutData.value.meta[EditorScrollCommandCellKey]
    if (observer != null && result != null && coordinates.isAttached &&
        (applied == null || (newestScrollCommand[0]?.timestamp ?: Long.MIN_VALUE) <= applied.readNonReactive())) {
      val inSight = coordinates.boundsInWindow()
      observer(TextLayoutLine.viewport(result, density, coordinates.windowToLocal(inSight.topLeft).y, coordinates.windowToLocal(inSight.bottomLeft).y), Unit)
    }
  }
  LaunchedEffect(scrollCommand) {
    val applied = data.meta.get(EditorScrollCommandCellKey)
    if (scrollCommand == null || applied != null && scrollCommand.timestamp <= applied.readNonReactive()) return@LaunchedEffect
    try {
      reveal(scrollCommand.from, scrollCommand.to, scrollCommand.yKind)
    } finally { // done also when stopped (by the user's own scroll, or by a newer request)
      applied?.let { EditorViewEditorScrollCommandHandlerClosure1x1x1(it, scrollCommand)() }
      inSightOf[0]?.let(reportInSight)
    }
  }
  // the model that a drag under way selects in (a terminal's view makes its model anew each time it is composed)
  val draggedModel = rememberUpdatedState(editorModel)
  // the offsets that the laid out text gives (a click's, a drag's) are offsets of that text, taken with its timestamp in
  // the document (while the document holds it), and the change that uses one moves it onto the text it finds with
  // rebaseOrNull: an outside rewrite of the file is reloaded into the document between the frame and the click, or
  // between the click and its change, and an offset of the older text is none of the newer one
  val shownTimestamp = rememberUpdatedState(editorModel.editor.document.let { if (it.text === data.text) it.timestamp else null })
  fun laidOutOffset(offset: Int): CapturedOffset =
    shownState.value.toDocument(offset).let { draggedModel.value.editor.document.run { captureOffset(it, shownTimestamp.value ?: timestamp) } }
  // the primary caret stays in view where it moves (by the keys, by typing, by an emulation's motions); one that is not
  // drawn (a terminal's, moved along by its output, whose own cursor is another caret) is left where it goes
  val caretShownAt = remember { longArrayOf(caret.offset) }
  LaunchedEffect(caret.offset) {
    if (caretShownAt[0] != caret.offset && caretStyle.originalColor.alpha > 0f) reveal(caret.offset, caret.offset, null)
    caretShownAt[0] = caret.offset
  }
  // each line is as tall as the editor's line, its glyphs in the middle of it; its rows are whole pixels apart, the editor's
  // line height as the gutter and the metrics take it (pixelAligned)
  val textStyle = paragraphMonospacedFontMetrics(data.theme[TextStyleKeys.code]).let { editorTextStyle(data.theme[TextStyleKeys.code], it, density, data.theme[ThemeKeys.editorText]) }
  val lineHeight = data.theme[TextStyleKeys.code].let { pixelAligned(paragraphMonospacedFontMetrics(it), it, density) }.effectiveLineHeight
  // the inline interlines (a change's earlier text, opened from its gutter mark; a diff's room for the other side's lines;
  // …) are drawn by the editor's interline renderer in the rows that the text leaves for them, as wide as the text area
  val interlines = shown.interlinesInRooms(data.interlines)
  // (the view of one is told the editor's line height and to be at least as wide as the text area)
  val textAreaWidth = remember { mutableStateOf(0.dp) }
  // the text wraps at the text area's width, and so do the lines of an editor that wraps its lines (a run's output) by
  // its resizer: the rooms of its interlines (a run's process header) and the rows that it counts are those drawn
  if (data.softWrapEnabled) LaunchedEffect(textAreaWidth.value) {
    if (textAreaWidth.value > 0.dp) data.linesCacheResizer.resize(textAreaWidth.value, density, bindings, paragraphMonospacedFontMetrics(codeSpec))
  }
  val interlineMeta = data.meta.assoc(EditorMinWidthKey, textAreaWidth.value).assoc(EditorLineHeightKey, lineHeight)
  // the folds that take the focus, each drawn by the editor's fold renderer in its place, centred on its line and measured
  // at its own width (which its place then takes); the one that the editor's focus place names takes the focus, and once
  // the focus place leaves the folds (the fold is gone) the text takes the focus back
  val foldFocused = remember { booleanArrayOf(false) }
  val charWidth = paragraphMonospacedFontMetrics(codeSpec).charWidth
  val inlineContent = widgetFolds.associate { (fold, _) ->
    val width = with(density) { widgetWidths[fold.id]?.toSp() ?: (charWidth * (fold.to - fold.from + 1).toInt()).toSp() }
    "fold${fold.id}" to InlineTextContent(Placeholder(width, with(density) { lineHeight.toSp() }, PlaceholderVerticalAlign.Center)) {
      val requester = remember { FocusRequester() }
      val focusManager = LocalFocusManager.current
      Layout(content = {
        // the focus that comes to the fold goes on into its renderer's view (the input)
        Box(Modifier.focusRequester(requester).onFocusChanged {
          if (it.isFocused) focusManager.moveFocus(FocusDirection.Enter)
          if (it.hasFocus) foldFocused[0] = true
        }.focusTarget()) {
          data.foldsRenderer(this@InnerEditor, fold.data)
        }
      }) { measurables, constraints ->
        val placeable = measurables.single().measure(Constraints(maxHeight = constraints.maxHeight))
        if (widgetWidths[fold.id] != placeable.width) widgetWidths[fold.id] = placeable.width
        layout(constraints.maxWidth, constraints.maxHeight) { placeable.place(0, (constraints.maxHeight - placeable.height) / 2) }
      }
      val focusHere = data.editorFocusPlace == EditorFocusPlace.Fold(fold.data)
      // (first into the editor, whose view takes the focus entering it to its text, then on to the fold inside)
      LaunchedEffect(focusHere) { if (focusHere) runCatching { focusRequester.requestFocus(); requester.requestFocus() } }
    }
  }
  LaunchedEffect(data.editorFocusPlace) {
    if (data.editorFocusPlace !is EditorFocusPlace.Fold && foldFocused[0]) { foldFocused[0] = false; runCatching { focusRequester.requestFocus() } }
  }
  // one node holds the text area and the anchors of its popups: a parent that lays out the first node of its content
  // alone (as the first commit's layouts do, SplitChildContent among them; one stands on the way of the markdown editor
  // beside its preview) would leave the popups unplaced, and a popup shows only once its anchor is placed.
  val holdsFocus = remember { booleanArrayOf(false) }
  Box(Modifier.onFocusChanged { holdsFocus[0] = it.hasFocus }, propagateMinConstraints = true) {
  Layout(content = {
  BasicText(
    text = highlighted,
    style = textStyle,
    onTextLayout = { layout.value = it },
    inlineContent = inlineContent,
    modifier = Modifier
      // the popups that take no focus (a hint) close on Escape, which the editor keeps and hands on to its actions
      .onKeyEvent { event -> if (event.type == KeyEventType.KeyDown && event.key == Key.Escape) data.popups.filter { it.focusBehavior == PopupFocusPolicy.NonFocusable }.forEach { it.onCloseRequested() }; false }
      .onKeyEvent { event -> event.type == KeyEventType.KeyDown && collector.collectActionContext()[CommonDataKeys.editorModel] !== editorModel && typeInto(editorModel, event) }
      // Page Up and Page Down (Shift: selecting) of an editor whose actions take its keys go to its input interceptor (Vim's
      // paging), as the window hands a key to it first, then to the keymap's triggers (Move Caret One Page Down) here: the
      // Compose scrolls around the text area, which the window's keymap comes after, take them; an editor whose caret is
      // not drawn (a terminal's) leaves them to the scrolls, which page its view (the handlers read no window id)
      .onKeyEvent { event -> event.type == KeyEventType.KeyDown && (event.key == Key.PageUp || event.key == Key.PageDown) &&
        !event.isCtrlPressed && !event.isAltPressed && !event.isMetaPressed && caretStyle.originalColor.alpha > 0f &&
        (collector.collectActionContext() + actionContext(editorFocusNode, includeChildren = false)).let { context ->
          context[CommonDataKeys.editorModel] === editorModel && (rawKeyPress(0L, event)?.let { interceptor(HandlerScope(context), it) } == Propagate.STOP ||
          chords[Chord(listOf(Input.Keystroke(if (event.key == Key.PageUp) Keys.pageUp else Keys.pageDown,
            if (event.isShiftPressed) ModifiersState.SHIFT_ONLY else ModifiersState.NONE)))]
            ?.let { context.put(CommonDataKeys.initiator, Initiator.KeyboardEvent).performActionViaTriggers(it) } == Propagate.STOP) } }
      .actionContextCollector(collector)
      .inputHandler(interceptor)
      // Tab and Shift+Tab of an editor whose actions take its keys (indent, a snippet's next placeholder) do not move
      // the focus on from it: they go on to the window's keymap
      .focusProperties { if (collector.collectActionContext()[CommonDataKeys.editorModel] === editorModel) { next = FocusRequester.Cancel; previous = FocusRequester.Cancel } }
      .then(modifier)
      .then(inputMethodModifier)
      .background(data.theme[ThemeKeys.editorBackground])
      .bringIntoViewRequester(bringIntoView)
      .onGloballyPositioned(reportInSight)
      // a click puts the caret where it lands (with Alt held it adds a caret there, or removes the one there; with Shift held
      // the editor's Set Caret Offset and Select Text selects up to there), a second one right after it (the click count's 2)
      // selects the word there, a third the line
      .clickable(onClick = { _, change ->
        val at = layout.value?.getOffsetForPosition(change.position)?.let(::laidOutOffset)
        // a link followed leaves the focus to where the link leads (the editor of the file it opens)
        if (at != null && linksAt(change.position).isNotEmpty() && collector.collectActionContext().withTargetOffset(at)
            .performAction(CommonTrigger.FollowHyperLink) == Propagate.STOP) return@clickable
        focusRequester.requestFocus()
        if (at == null) return@clickable
        if (KeyboardModifiers.state.has(ModifierKey.ALT_OPTION)) editorModel.mutate { at.rebaseOrNull(document)?.let { clickAtOffset(it, addCaretMode = true) } }
        else if (KeyboardModifiers.state.has(ModifierKey.SHIFT)) collector.collectActionContext().withTargetOffset(at)
          .replace(CommonDataKeys.initiator, Initiator.MouseEvent).performAction(CommonTrigger.SetCaretWithSelection)
        else editorModel.mutate { at.rebaseOrNull(document)?.let { command(EditorCommandType.NAVIGATION) { setCaretAtOffset(it) } } }
      }, onDoubleClick = { _, change ->
        val at = layout.value?.getOffsetForPosition(change.position)?.let(::laidOutOffset) ?: return@clickable
        editorModel.mutate { at.rebaseOrNull(document)?.let { offset -> command(EditorCommandType.NAVIGATION) { textAround(offset, document.text, false, false).let { setCaretAtOffset(it.end, it.start, it.end) } } } }
      }, onTripleClick = { _, change ->
        val at = layout.value?.getOffsetForPosition(change.position)?.let(::laidOutOffset) ?: return@clickable
        editorModel.mutate { at.rebaseOrNull(document)?.let { clickAtOffset(it, expandSelection = ExpandSelectionMode.LINE, originOffset = it) } }
      })
      // a right press focuses the editor and shows the context menu of its place (a file's editor, a terminal) at the pointer
      .onPointerEvent(PointerEventType.Press) { event ->
        if (!event.buttons.isSecondaryPressed) return@onPointerEvent
        val at = event.changes.first().position
        focusRequester.requestFocus()
        collector.collectActionContext().put(CommonDataKeys.originPoint, DpOffset(at.x.toDp(), at.y.toDp())).performAction(CommonTrigger.ShowContextMenu)
      }
      // a drag with the left button selects the text from where it was pressed to where the pointer is
      .pointerInput(Unit) {
        awaitEachGesture {
          val down = awaitFirstDown(requireUnconsumed = false)
          if (!currentEvent.buttons.isPrimaryPressed) return@awaitEachGesture
          val start = layout.value?.getOffsetForPosition(down.position)?.let(::laidOutOffset) ?: return@awaitEachGesture
          drag(down.id) { change ->
            val end = layout.value?.getOffsetForPosition(change.position)?.let(::laidOutOffset) ?: return@drag
            focusRequester.requestFocus()
            draggedModel.value.mutate {
              val from = start.rebaseOrNull(document) ?: return@mutate
              val to = end.rebaseOrNull(document) ?: return@mutate
              command(EditorCommandType.NAVIGATION) { setCaretAtOffset(to, minOf(from, to), maxOf(from, to)) }
            }
          }
        }
      }
      .drawWithContent {
        val result = layout.value
        // the caret's line across the whole width behind the text, as the first commit's line widgets (getLineWidgets)
        // paint it unless the editor's data says PaintCurrentLine false (a text input's editor, the setting off)
        if (result != null && data.lineWidgets.isNotEmpty() && data.meta[PaintCurrentLine] != false) drawCaretLine(result, shown, data, focused)
        // the markup drawn across the whole width of its lines (the line where a debugger stopped, …) behind the text
        if (result != null) drawFullLineMarkup(result, shown, data)
        // the visual guides (the setting's columns while Show visual guides is on) as thin lines at their columns, as far
        // from the lines' start as that many characters of the text, in the colour of the first commit's vertical separators
        for (guide in data.guides) drawRect(data.theme[ThemeKeys.separatorDefault],
                                            Offset(textMeasurer.measure("0".repeat(guide), textStyle).multiParagraph.maxIntrinsicWidth, 0f), Size(1.dp.toPx(), size.height))
        drawContent()
        // the markup's decorations (a problem's wavy underline, …) and the hovered links' underline under its text
        if (result != null) drawMarkupDecorations(result, shown, data, data.markup.asIterable() + hoveredLinks.value.map { it.copy(data = editorScheme.linkHovered) })
        if (result != null && data.renderWhitespace != RenderWhitespace.None) inSight.value?.let { drawWhitespace(result, it, tabSpans, textMeasurer,
          textStyle, fontCache.findFont(codeSpec.fontSpec, density, fontRasterSettings).textDecorationMetrics(), data, widgetFolds.map { it.second }) }
        if (focused && result != null && data.editorFocusPlace !is EditorFocusPlace.Fold) drawCarets(result, shown, data.mainCaret, caretStyle, textMeasurer, textStyle, data)
        if (result != null) for ((aux, style) in auxCaretStyles) drawCarets(result, shown, aux, style, textMeasurer, textStyle, data)
      }
      // the links under the pointer, with the hand pointer over them, and what lies there for the hover action
      .onPointerEvent(PointerEventType.Move) { event -> hoveredLinks.value = linksAt(event.changes.first().position); hovered.value = hoverAt(event.changes.first().position) }
      .onPointerEvent(PointerEventType.Exit) { hoveredLinks.value = emptyList(); hovered.value = null }
      .then(if (hoveredLinks.value.isEmpty()) Modifier else Modifier.pointerHoverIcon(PointerIcon.Hand)),
  )
    val interlinesScope = rememberCoroutineScope()
    for ((interval, _, _) in interlines) key(interval.id) {
      // the interline that the editor's focus place names (a breakpoint's settings, which Open Breakpoint Settings opens or
      // names) takes the focus as the first commit's editor view gives it, into the editor it holds (their prompt): first
      // into this editor, whose view takes the focus entering it to its text, then on into that editor, which then gets the
      // keys typed since the action (held by it while the row was still to come)
      val input = remember { arrayOfNulls<FocusRequester>(1) }
      val focusHere = data.editorFocusPlace == EditorFocusPlace.Interline(interval.data)
      LaunchedEffect(focusHere) { if (focusHere) runCatching { focusRequester.requestFocus(); input[0]?.requestFocus(); releaseKeys() } }
      // focus coming into the editor goes on to its text, not into one of its interlines (a run's process header, whose
      // view goes and comes back as the screen changes, with the focus that was in it); the focus that an interline held
      // as it went away (Find Usages' tree closed by Escape) goes back to the text too, as the layout puts the editor's
      // focus place back on the text when it removes the focused interline (EditorLayoutEntity.removeInterlines)
      val hadFocus = remember { booleanArrayOf(false) }
      val gone = remember { booleanArrayOf(false) }
      DisposableEffect(Unit) { onDispose { gone[0] = true } }
      // A press in an interline while the focus is outside the editor gives the text the focus first: focus coming into the
      // view of a file's editor from outside goes to its text (the enter of 063 ScrollableEditorViewEditorWithGutterViewClosure,
      // which Compose runs also for a view inside that asks for the focus), so the request of a click into an interline's
      // input (a breakpoint's settings) would end there; from the text the focus goes on into the input. A press on the
      // text itself is left to the text's click (a link followed leaves the focus where it leads).
      // the views of a focusable interline put their focus data (a breakpoint's settings prompt: the last editor) into a focus
      // target of the interline's own, on the focus path only while the focus is in the interline, as in the first commit's
      // focus groups of focusable interlines: the text's action context keeps its own editor (its breakpoint actions) beside
      // an open row. Those of another (Find Usages' tree) stay in the editor's, as the first commit draws them: the keys of
      // the text reach the tree (Down, Enter)
      val target = if (interval.data.focusable) emitFocus { parent -> FocusNode.Target(parent, "interline", DebugLocation("interline")) } else null
      CompositionLocalProvider(LocalInterlineInput provides input) {
      Box(Modifier.pointerInput(Unit) {
        awaitEachGesture { awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial); if (!holdsFocus[0]) runCatching { focusRequester.requestFocus() } }
      }.onFocusChanged {
        if (it.hasFocus) target?.takeFocus() else target?.selector()?.let { s -> if (s.selectedNode == target) s.clearSubtreeSelection() }
        if (hadFocus[0] && !it.hasFocus) interlinesScope.launch { if (gone[0]) focusRequester.requestFocus() }
        hadFocus[0] = it.hasFocus
        if (it.isFocused) focusRequester.requestFocus()
      }.focusTarget(), propagateMinConstraints = true) {
        if (target == null) data.interlineRenderer(this@InnerEditor, interval.data, interlineMeta)
        else withFocusNode(target) { data.interlineRenderer(this@InnerEditor, interval.data, interlineMeta) }
      }
      }
    }
  }) { measurables, constraints ->
    val textArea = measurables[0].measure(constraints)
    textAreaWidth.value = textArea.width.toDp()
    val result = layout.value
    val placed = if (result == null) emptyList() else measurables.drop(1).zip(interlines) { measurable, (interval, roomStart, linesDown) ->
      val top = result.getLineTop(result.getLineForOffset(roomStart.coerceAtMost(result.layoutInput.text.length)))
      (top + linesDown * lineHeight.toPx()).roundToInt() to
        measurable.measure(Constraints.fixed(textArea.width, interval.data.height.toPixels(lineHeight.toPx()).roundToInt()))
    }
    layout(textArea.width, textArea.height) {
      textArea.place(0, 0)
      for ((top, placeable) in placed) placeable.place(0, top)
    }
  }
  // the editor's popups (completion, documentation, …), each under the line of its offset; a popup takes the focus (and
  // so the keys) unless its focus policy is NonFocusable, and only while its editor has the focus: a view that took the
  // focus from the editor (the Actions popup) takes the keys
  for (popup in data.popups) {
    val rect = layout.value?.let { it.getCursorRect(shown.toShown(popup.offset).coerceAtMost(it.layoutInput.text.length)) } ?: continue
    key(popup.key) {
      // the Escape that closes a focused popup goes to the editor's input interceptor first: Vim leaves its insert mode
      // on it (and closes the popup itself)
      // a popup given a point of the editor (the context menu of a right click) opens there, others under their offset's line
      val point = popup.point?.let { popup.adjustPoint(this@InnerEditor, it) } ?: with(density) { DpOffset(rect.left.toDp(), rect.bottom.toDp()) }
      Popup(popupPositionProvider = PopupPositionPlacer(PopupPosition(point = point), density),
            onDismissRequest = { popup.onCloseRequested() },
            properties = PopupProperties(focusable = popup.focusBehavior != PopupFocusPolicy.NonFocusable && focused),
            onPreviewKeyEvent = { event -> event.type == KeyEventType.KeyDown && event.key == Key.Escape &&
              interceptor(HandlerScope(collector.collectActionContext()), InputEvent.KeymapChord(
                Chord(listOf(Input.Keystroke(Keys.escape, ModifiersState.NONE))), false, setOf(CommonTrigger.Cancel), null, null)) == Propagate.STOP },
            onKeyEvent = null) {
        // the popup answers ClosePopup, which a menu in it performs once an entry is chosen (the context menu's), by asking to close
        val close = remember(popup) { closePopupAction { popup.onCloseRequested() } }
        Box(Modifier.contextActions(close), propagateMinConstraints = true) {
          EditorViewCollectPopupLayoutBuilderClosure1x1({ popupHovered.value = it }, popup)(this@InnerEditor)
        }
      }
    }
  }
  }
}

/**
 * Draws the carets of [multiCaret] with the renderer of their [style] (a bar, a block, an underline, …), each in the cell of the
 * character it stands on in [layout] (one character wide at a line's end); the character under a block is drawn on it in
 * the editor's background colour ([textStyle], measured by [textMeasurer]).
 */
private fun DrawScope.drawCarets(layout: TextLayoutResult, shown: EditorShownText, multiCaret: MultiCaret, style: CaretStyle,
                                 textMeasurer: TextMeasurer, textStyle: TextStyle, data: EditorData) {
  val text = layout.layoutInput.text
  val charWidth = paragraphMonospacedFontMetrics(data.theme[TextStyleKeys.code]).charWidth.toPx()
  for (c in multiCaret.carets) {
    val offset = shown.toShown(c.offset)
    val rect = layout.getCursorRect(offset)
    val width = if (offset < text.length && text[offset] != '\n') layout.getBoundingBox(offset).width else charWidth
    with(style.caretRenderer) {
      drawCaret(rect.copy(right = rect.left + width), CaretDirection.Default, style, GlyphUnderCaret(text.getOrNull(offset)?.toString(), null), data.theme)
    }
    if (style.caretRenderer === CaretRenderers.Block.caretRenderer && offset < text.length && text[offset] != '\n')
      drawText(textMeasurer, text[offset].toString(), Offset(rect.left, layout.getLineTop(layout.getLineForOffset(offset))),
               textStyle.copy(color = data.theme[ThemeKeys.editorBackground]))
  }
}

/** Fills the rows of the line of the main caret of [data] with the current line's background, across the whole width. */
private fun DrawScope.drawCaretLine(layout: TextLayoutResult, shown: EditorShownText, data: EditorData, focused: Boolean) {
  val text = layout.layoutInput.text
  val offset = shown.toShown(data.mainCaret.primaryCaret.offset).coerceIn(0, text.length)
  val from = layout.getLineForOffset(text.lastIndexOf('\n', offset - 1) + 1)
  val to = layout.getLineForOffset(text.indexOf('\n', offset).takeIf { it >= 0 } ?: text.length)
  val colour = data.theme[if (focused) ThemeKeys.editorCurrentLineBackgroundFocused else ThemeKeys.editorCurrentLineBackgroundDefault]
  drawRect(colour, Offset(0f, layout.getLineTop(from)), Size(size.width, layout.getLineBottom(to) - layout.getLineTop(from)))
}

/** Fills the lines of the markup of [data] whose attributes in the theme say fullLine with their background, across the whole width. */
private fun DrawScope.drawFullLineMarkup(layout: TextLayoutResult, shown: EditorShownText, data: EditorData) {
  val length = layout.layoutInput.text.length
  for (interval in data.markup.asIterable()) {
    val attributes = data.theme.textAttrs(interval.data.attributesKey())
    val background = attributes.backgroundColor?.takeIf { attributes.fullLine } ?: continue
    val from = shown.toShown(interval.from).coerceIn(0, length)
    val to = shown.toShown(interval.to).coerceIn(from, length)
    for (line in layout.getLineForOffset(from)..layout.getLineForOffset(maxOf(from, to - 1))) {
      drawRect(background, Offset(0f, layout.getLineTop(line)), Size(size.width, layout.getLineBottom(line) - layout.getLineTop(line)))
    }
  }
}

/**
 * Draws the decorations that the theme of [data] gives [markup] under the text laid out in [layout], line by line; one of
 * an empty range (a parser's error where a token is missing) a space wide, as [drawSpans] draws an empty decoration.
 */
private fun DrawScope.drawMarkupDecorations(layout: TextLayoutResult, shown: EditorShownText, data: EditorData, markup: Iterable<Interval<Long, MarkupData>>) {
  val length = layout.layoutInput.text.length
  val thickness = ElnoviaTextDecoration.defaultThickness(data.theme[TextStyleKeys.code].fontSpec.size.value, this)
  val emptyWidth = paragraphMonospacedFontMetrics(data.theme[TextStyleKeys.code]).charWidth.toPx()
  for (interval in markup) {
    val decoration = data.theme.textAttrs(interval.data.attributesKey()).decoration ?: continue
    val from = shown.toShown(interval.from).coerceIn(0, length)
    val to = shown.toShown(interval.to).coerceIn(from, length)
    val firstLine = layout.getLineForOffset(from)
    val lastLine = layout.getLineForOffset(to)
    for (line in firstLine..lastLine) {
      val left = if (line == firstLine) layout.getHorizontalPosition(from, true) else layout.getLineLeft(line)
      val right = if (from == to) left + emptyWidth else if (line == lastLine) layout.getHorizontalPosition(to, true) else layout.getLineRight(line)
      val top = layout.getLineTop(line).toInt()
      val baseline = layout.getLineBaseline(line).toInt()
      val metrics = TextDecorationMetrics(thickness, top, (top + baseline) / 2, baseline + thickness.toInt() * 2, top..layout.getLineBottom(line).toInt())
      decoration.renderDecoration(metrics, left.toInt(), right.toInt(), data.theme[ThemeKeys.editorText])
    }
  }
}

/**
 * Draws the whitespace of the lines of [layout] in [inSight] (from top to bottom) as the editor's spans draw it ([drawSpans]):
 * a dot on each space (a run of spaces laid out in [style] on its own), a bar across each tab ([tabSpans], by the offset of
 * their run), each run at its place in [layout]. [layout] holds each fold drawn by its renderer (a rename's input; its "..."
 * in the shown text begins at one of [widgetFolds]) as one character, so a run after one stands two characters earlier in it.
 */
private fun DrawScope.drawWhitespace(layout: TextLayoutResult, inSight: ClosedFloatingPointRange<Float>, tabSpans: Map<Int, TextSpan>,
                                     textMeasurer: TextMeasurer, style: TextStyle, decorationMetrics: TextDecorationMetrics, data: EditorData,
                                     widgetFolds: List<Int>) {
  val fontMetrics = paragraphMonospacedFontMetrics(data.theme[TextStyleKeys.code])
  val end = layout.getLineEnd(layout.getLineForVerticalPosition(inSight.endInclusive))
  for (run in Regex(" +|\t+").findAll(layout.layoutInput.text.text, layout.getLineStart(layout.getLineForVerticalPosition(inSight.start)))) {
    val at = run.range.first - 2 * widgetFolds.count { it < run.range.first }
    if (at >= end) break
    val span = tabSpans[run.range.first]
      ?: TextSpan(TextSpanLineContent(textMeasurer.measure(run.value, style), false), decorationMetrics, 0, run.value.length.toLong())
    translate(layout.getHorizontalPosition(at, true), layout.getLineTop(layout.getLineForOffset(at))) {
      drawSpans(listOf(span), emptyList(), fontMetrics, data.theme[ThemeKeys.editorWhitespaceIndicator], data.theme[ThemeKeys.editorTabsText],
                data.theme[ThemeKeys.editorText], data.renderWhitespace, 0.dp)
    }
  }
}

/** Applies a key press to the editor; false when the key means nothing to it. */
private fun typeInto(editorModel: EditorModel, event: androidx.compose.ui.input.key.KeyEvent): Boolean {
  val editor = editorModel.editor
  if (!editor.writable && event.key != Key.DirectionLeft && event.key != Key.DirectionRight) return false
  val length = editor.document.text.charCount
  when (event.key) {
    Key.Backspace -> editorModel.mutate { deleteBeforeCarets() }
    Key.Delete -> editorModel.mutate { deleteAfterCarets() }
    // Enter with a command modifier is a chord of the keymap (Ctrl+Enter confirms), not a new line
    Key.Enter, Key.NumPadEnter -> if (editor.oneLine || event.isCtrlPressed || event.isMetaPressed || event.isAltPressed) return false
                                  else editorModel.mutate { insertAtAllCarets("\n") }
    Key.DirectionLeft -> editorModel.mutate { moveAllCarets { it.move(CaretPosition((it.offset - 1).coerceAtLeast(0L))) } }
    Key.DirectionRight -> editorModel.mutate { moveAllCarets { it.move(CaretPosition((it.offset + 1).coerceAtMost(length))) } }
    // Home and End (with Ctrl: of the whole text) move the caret, with Shift extending the selection; Ctrl+A selects all
    Key.MoveHome -> editorModel.mutate { navigateAllCarets(if (event.isCtrlPressed) documentStart else home, event.isShiftPressed) }
    Key.MoveEnd -> editorModel.mutate { navigateAllCarets(if (event.isCtrlPressed) documentEnd else end, event.isShiftPressed) }
    else -> {
      if (event.key == Key.A && (event.isCtrlPressed || event.isMetaPressed) && !event.isAltPressed) { editorModel.mutate { navigateAllCarets(selectAll) }; return true }
      val codePoint = event.utf16CodePoint
      if (codePoint < 32 || codePoint == 127 || codePoint == java.awt.event.KeyEvent.CHAR_UNDEFINED.code || event.isCtrlPressed || event.isMetaPressed || event.isAltPressed) return false
      editorModel.mutate { insertAtAllCarets(String(Character.toChars(codePoint))) }
    }
  }
  return true
}
