/*
 * Builds the rendering data for a plain editor from a SimpleEditorState and shows it as a
 * focusable Compose view. editorData turns the state into an EditorData with most optional
 * features empty or switched off: one caret set, no markup, guides, gutter widgets, folds or
 * postlines, and a highlighter that emits nothing unless a real one is passed in. simpleEditorView
 * reads the model cell, builds that data inside the focus scope's content, and keeps the focus
 * state in a remembered MutableState that the focus-change handler receives. getLineWidgets
 * supplies the current-line background, and the two scroll helpers map editor scroll kinds onto
 * layout scroll kinds, scaling padding by font metrics.
 */
package elnovia.ui.components.editor

import andel.CapturedOffset
import andel.captureOffset
import andel.rebase
import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MultiCaret
import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import andel.editor.visibleText
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline
import andel.text.Text
import andel.text.TextRange
import andel.text.TextView
import andel.text.textLines

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.IntSize

import fleet.compose.foundation.input.InputEvent
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.MutableBoundedOpenMap

import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

import elnovia.Cell
import elnovia.ClosureContext
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.readNonReactive
import elnovia.remember
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.Theme
import elnovia.model.components.ScrollKind
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.model.components.editor.RenderWhitespace
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.core.RenderNode
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.ALT_OPTION

// Highlighter that yields no highlighting at all.
val fakeSyntaxHighlighter: ClosedSyntaxHighlighter<Nothing?> = object : ClosedSyntaxHighlighter<Nothing?> {
  // The state type is Nothing?, so null is the only value it can hold.
  override fun init(): Nothing? = null

  // Every range gets an empty highlight list and the state stays null, so repeated calls never
  // build up anything.
  override fun highlightRange(state: Nothing?, textView: TextView, range: TextRange) =
    emptyList<Nothing>() to null
}

/**
 * Overload for callers with no syntax: it passes syntax = null and fakeSyntaxHighlighter, so
 * Syntax resolves to Nothing? and the text renders unhighlighted.
 */
fun SimpleEditorState.editorData(
  editorModel: StateCell<SimpleEditorState>? = null,
  theme: Theme,
  settings:BoundedOpenMap<EditorSettingsDomain, Any?> = BoundedOpenMap.empty(),
  inlayRenderer: (ElnoviaContext, Inlay) -> Unit = SimpleEditorViewEditorDataClosure,
  interlineRenderer: (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>?) -> Unit = SimpleEditorViewEditorDataClosure2,
  postlineRenderer: (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>?) -> Unit = SimpleEditorViewEditorDataClosure3,
  foldsRenderer: (ElnoviaContext, Fold) -> Unit = SimpleEditorViewEditorDataClosure4,
  inputInterceptor: ((HandlerScope, InputEvent, EditorModel, IEditorViewport, MonospacedFontMetrics) -> Propagate)? = null
) = editorData(editorModel, theme, settings,  syntax = null, highlighter = fakeSyntaxHighlighter, inlayRenderer, interlineRenderer, postlineRenderer, foldsRenderer, inputInterceptor)

/**
 * Fills only what the state provides (text, carets, inlays, interlines, line cache, soft wrap,
 * scroll, focus place) and sets everything else to empty or off. Both text and lineWidgets use
 * document.visibleText(), so the caret line number is computed on the same text that is drawn.
 * userActionTimestamp is wrapped as a constant cell, so it keeps the value from when this data was
 * built. meta stores PaintCurrentLine = false, the key the current-line widget checks.
 * linesCacheResizer captures this state, the inlay and folds renderers and editorModel.
 */
fun <Syntax> SimpleEditorState.editorData(
  editorModel: StateCell<SimpleEditorState>? = null,
  theme: Theme,
  settings:BoundedOpenMap<EditorSettingsDomain, Any?> = BoundedOpenMap.empty(),
  syntax: Syntax,
  highlighter: ClosedSyntaxHighlighter<Syntax>,
  inlayRenderer: (ElnoviaContext, Inlay) -> Unit = SimpleEditorViewEditorDataClosure5,
  interlineRenderer: (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>?) -> Unit = SimpleEditorViewEditorDataClosure6,
  postlineRenderer: (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>?) -> Unit = SimpleEditorViewEditorDataClosure7,
  foldsRenderer: (ElnoviaContext, Fold) -> Unit = SimpleEditorViewEditorDataClosure8,
  inputInterceptor: ((HandlerScope, InputEvent, EditorModel, IEditorViewport, MonospacedFontMetrics) -> Propagate)? = null,
): EditorData = EditorData(
  text = document.visibleText(),
  syntax = syntax,
  mainCaret = multiCaret,
  auxCarets = emptyList(),
  markup = IntervalsQuery.empty(),
  guides = emptyList(),
  gutterWidgets = IntervalsQuery.empty(),
  inlays = editorLayout.inlays,
  interlines = editorLayout.interlines,
  postlines = Intervals.droppingCollapsed().empty(),
  foldableRegions = Intervals.empty(),
  folds = Intervals.droppingCollapsed().empty(),
  theme = theme,
  popups = emptyList(),
  editorFocusPlace = focusPlace,
  lineWidgets = getLineWidgets(document.visibleText(), theme = theme, multiCaret),
  scrollCommand = scrollCommand,
  userActionTimestamp = StateCell.Constant(userActionTimestamp),
  settings = settings,
  meta = MutableBoundedOpenMap.from<EditorData, Any>(persistentHashMapOf()).persistent().assoc(PaintCurrentLine, false),
  closedSyntaxHighlighter = highlighter,
  caretsHighlighter = { _, isActive ->
    CaretStyle(
      background = theme[ThemeKeys.editorCaretBackground],
      isActive = isActive,
      caretRenderer = CaretRenderers.VerticalThin.caretRenderer
    )
  },
  inlayRenderer = inlayRenderer,
  gutterWidgetRenderer = SimpleEditorViewEditorDataClosure11,
  interlineRenderer = interlineRenderer,
  postlineRenderer = postlineRenderer,
  foldsRenderer = foldsRenderer,
  emptyStateRenderer = SimpleEditorViewEditorDataClosure12,
  linesLayout = editorLayout.linesCache,
  softWrapEnabled = softWrapEnabled,
  guideToSoftWrapBy = guideToSoftWrapBy,
  renderIndentGuides = false,
  renderWhitespace = RenderWhitespace.None,
  hoverAction = { _, _ -> },
  hyperLinkSelector = SimpleEditorViewEditorDataClosure14,
  linesCacheResizer = SimpleEditorViewEditorDataClosure9(this, inlayRenderer, foldsRenderer, editorModel),
  inputInterceptor = inputInterceptor
)

/**
 * Composable entry point that shows a model cell as an editor; settings defaults to an empty map.
 */
@Composable
fun ElnoviaContext.simpleEditorView(model: StateCell<SimpleEditorState>, settings: BoundedOpenMap<EditorSettingsDomain, Any?> = BoundedOpenMap.empty()) {
  // This state value feeds editorData inside content below, so a new EditorData is built from it
  // each time this body runs.
  val state = read(model)
  val editorModel = simpleEditorModel(model)
  // remember keeps the same MutableState and FocusRequester across recompositions; the focus state
  // is null until the first focus change is reported.
  val focusState = remember { mutableStateOf<FocusState?>(null) }
  val focusRequester = remember { FocusRequester() }
  // The modifier order matters: focusRequester and onFocusChanged come before focusTarget, so both
  // attach to that focus target.
  FocusTargetScope(focusRequester = focusRequester,
                   focusState = { readFocusState(focusState) },
                   content = {
                     InnerEditor(data = state.editorData(editorModel = model, theme = theme, settings = settings),
                                 editorModel = editorModel,
                                 modifier = Modifier
                                   .focusRequester(focusRequester)
                                   .onFocusChanged(SimpleEditorViewSimpleEditorViewClosure2x1(focusState))
                                   .focusTarget())
                   })
}

// Paints the background of the line holding the primary caret.
fun getLineWidgets(text: Text, theme: Theme, mainCaret: MultiCaret): List<ElnoviaContext.(Long, IntSize, (ClosureContext) -> FocusState?, BoundedOpenMap<EditorData, Any>) -> EditorWidget?> {
  // Line numbers come from the same text that editorData passes in, so they match the rendered
  // lines.
  val lines = text.view().textLines(true)
  // Computed once per call and captured by the lambda, so the widget compares against the caret
  // line as it was when the data was built.
  val caretLine = lines.offsetToLineNumber(mainCaret.primaryCaret.offset)
  return listOf({ lineNo, intsize, focusState, properties ->
    if (caretLine != lineNo) return@listOf null
    // The check is == false, so a properties map with no PaintCurrentLine entry still paints; only
    // an explicit false suppresses it.
    if (properties[PaintCurrentLine] == false) return@listOf null

    // The color is resolved in this context from the focus-state reader and the theme.
    val bg = SimpleEditorViewGetLineWidgetsColorClosure1x1(focusState, theme)(this)
    // The node spans the whole line size, and zIndex -100 places it below widgets with a higher
    // z-index.
    EditorWidget(RenderNode(intsize, ID(), "currentLine", null, SimpleEditorViewGetLineWidgetsClosure1x1(intsize, bg)), zIndex = -100)
  })
}

/**
 * Passed as a lambda, so the focus value is read when the scope calls it rather than when the view
 * is composed.
 */
private fun readFocusState(focusState: MutableState<FocusState?>) = focusState.value

// Called by the focus-change handler of simpleEditorView.
internal fun writeFocusState(focusState: MutableState<FocusState?>, state: FocusState?) {
  focusState.value = state
}

/**
 * Maps the vertical part of a scroll command. Padded padding is given in lines and converted with
 * effectiveLineHeight, e.g. padBeforeChars 2 with a line height of 18 gives 36.
 */
fun EditorScrollCommand.yKind(fontMetrics: MonospacedFontMetrics): ScrollKind {
  return when (val kind = this.yKind) {
    EditorScrollKind.None -> ScrollKind.None
    EditorScrollKind.Smallest -> ScrollKind.Smallest
    // GoldenRatio becomes Ratio(true) with no explicit ratio, leaving the default ratio of
    // ScrollKind.Ratio.
    EditorScrollKind.GoldenRatio -> ScrollKind.Ratio(true)
    is EditorScrollKind.Ratio -> ScrollKind.Ratio(true, kind.ratio)
    EditorScrollKind.Center -> ScrollKind.Center(true)
    EditorScrollKind.Exact -> ScrollKind.Exact
    EditorScrollKind.Gravitate -> ScrollKind.Gravitate
    is EditorScrollKind.Padded -> ScrollKind.Padded(
      padBefore = fontMetrics.effectiveLineHeight * kind.padBeforeChars,
      padAfter = fontMetrics.effectiveLineHeight * kind.padAfterChars
    )
  }
}

/**
 * Horizontal counterpart of yKind with the same mapping, except Padded padding is scaled by
 * charWidth, e.g. padAfterChars 4 with a char width of 8 gives 32.
 */
fun EditorScrollCommand.xKind(fontMetrics: MonospacedFontMetrics): ScrollKind {
  return when (val kind = this.xKind) {
    EditorScrollKind.None -> ScrollKind.None
    EditorScrollKind.Smallest -> ScrollKind.Smallest
    EditorScrollKind.GoldenRatio -> ScrollKind.Ratio(true)
    is EditorScrollKind.Ratio -> ScrollKind.Ratio(true, kind.ratio)
    EditorScrollKind.Center -> ScrollKind.Center(true)
    EditorScrollKind.Exact -> ScrollKind.Exact
    EditorScrollKind.Gravitate -> ScrollKind.Gravitate
    is EditorScrollKind.Padded -> ScrollKind.Padded(
      padBefore = fontMetrics.charWidth * kind.padBeforeChars,
      padAfter = fontMetrics.charWidth * kind.padAfterChars
    )
  }
}
