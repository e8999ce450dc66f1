package elnovia.ui.components.editor

import andel.editor.EditorFocusPlace
import andel.editor.EditorScrollCommand
import andel.editor.MultiCaret
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesLayout
import andel.lines.Postline
import andel.text.Text

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.IntSize

import fleet.compose.foundation.input.InputEvent
import fleet.util.openmap.BoundedOpenMap

import elnovia.Cell
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.model.Theme
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.RenderWhitespace
import elnovia.ui.events.HandlerScope

/**
 * Immutable snapshot of everything one editor render reads: text, carets, interval layers (markup,
 * inlays, folds, widgets), theme, settings and the callbacks that draw each layer. Being a data
 * class, equality and copy() cover every field, so two snapshots compare equal only when each
 * callback and query object is equal too. Renderers get meta, a BoundedOpenMap keyed by
 * EditorData, for extra per-editor values not modelled as fields. userActionTimestamp is a Cell
 * rather than a plain Long, so it can be updated without building a new snapshot. inputInterceptor
 * is optional; when present it sees each InputEvent with the model, viewport and font metrics, and
 * its returned Propagate decides whether normal editor handling still runs.
 */
data class EditorData(
  val text: Text,
  val syntax: Any?,
  val mainCaret: MultiCaret,
  val auxCarets: List<MultiCaret>,
  val markup: IntervalsQuery<Long, MarkupData>,
  val guides: List<Int>,
  val gutterWidgets: IntervalsQuery<Long, GutterWidget>,
  val inlays: IntervalsQuery<*, Inlay>,
  val interlines: IntervalsQuery<Long, Interline>,
  val postlines: IntervalsQuery<Long, out Postline>,
  val foldableRegions: IntervalsQuery<Long, Fold>,
  val folds: IntervalsQuery<Long, Fold>,
  val theme: Theme,
  val popups: List<EditorPopup>,
  val editorFocusPlace: EditorFocusPlace,
  val lineWidgets: List<ElnoviaContext.(Long, IntSize, (ClosureContext) -> FocusState?, BoundedOpenMap<EditorData, Any>) -> EditorWidget?>,
  val scrollCommand: EditorScrollCommand?,
  val userActionTimestamp: Cell<Long>,
  val settings: BoundedOpenMap<EditorSettingsDomain, Any?>,
  val meta: BoundedOpenMap<EditorData, Any>,
  val closedSyntaxHighlighter: ClosedSyntaxHighlighter<*>,
  val caretsHighlighter: @Composable ElnoviaContext.(MultiCaret, Boolean) -> CaretStyle,
  val inlayRenderer: @Composable (ElnoviaContext, Inlay) -> Unit,
  val gutterWidgetRenderer: @Composable (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit,
  val interlineRenderer: @Composable (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit,
  val postlineRenderer: @Composable (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>) -> Unit,
  val foldsRenderer: @Composable (ElnoviaContext, Fold) -> Unit,
  val emptyStateRenderer: @Composable (ElnoviaContext, BoundedOpenMap<EditorData, Any>) -> Unit,
  val linesLayout: LinesLayout,
  val softWrapEnabled: Boolean,
  val guideToSoftWrapBy: Int,
  val renderIndentGuides: Boolean,
  val renderWhitespace: RenderWhitespace,
  val hoverAction: suspend (EditorHoverData?, (List<Interval<Long, MarkupData>>) -> Unit) -> Unit,
  val hyperLinkSelector: () -> Set<HoverableKind>,
  val linesCacheResizer: LinesCacheResizer,
  // TODO: Should the EditorModel, IEditorViewport and MonospacedFontMetrics be included in the intercept
  //  signature, or should we have a function that transforms InputEvent to Propagate.
  val inputInterceptor: ((HandlerScope, InputEvent, EditorModel, IEditorViewport, MonospacedFontMetrics) -> Propagate)?,
) {
  /**
   * The snapshot with [uiHighlights] drawn beside its markup: highlights that the view puts over the text, each shown
   * with the text attributes its key names in the theme.
   */
  fun copy(vararg noClash: Unit, uiHighlights: IntervalsQuery<Long, out MarkupData>): EditorData =
    copy(markup = IntervalsQuery((markup + uiHighlights).sortedWith(Intervals.queryComparator)))

  /**
   * The snapshot in the terms of the editors that keep gutter annotations, breakpoints, the gutter
   * hover handler and the initial line wrap as fields of their own (the sticky lines copy their
   * parent editor so): [settings], [interlines], [markup] and [meta] are taken as they are,
   * [initialLineWrap] is [softWrapEnabled], [hoverMarkupFromServer] is [hoverAction], and
   * [interline] and [postlineList] draw the interlines and the postlines. This snapshot holds no
   * annotations ([annotationList], [annotationMap]), no breakpoints apart from its gutter widgets
   * ([breakpointList]; the settings say whether breakpoints show), no gutter hover handler
   * ([gutterHover]; the hover widget is the meta's GutterHoverWidget), no open-map callback
   * ([openMap]) and no notification provider ([editorNotificationProviderCallback]): those change
   * nothing. Every parameter is required, so no call of the other forms can take this one.
   */
  fun copy(
    vararg noClash: Unit,
    settings: BoundedOpenMap<EditorSettingsDomain, Any?>,
    interlines: IntervalsQuery<Long, Interline>,
    markup: IntervalsQuery<Long, MarkupData>,
    annotationList: List<Any>,
    breakpointList: IntervalsQuery<Long, Any>,
    annotationMap: List<Any>,
    meta: BoundedOpenMap<EditorData, Any>,
    gutterHover: (ElnoviaContext, Long, BoundedOpenMap<EditorData, Any>) -> Unit,
    interline: @Composable (ElnoviaContext, Interline) -> Unit,
    postlineList: @Composable (ElnoviaContext, List<Pair<Long, Postline>>) -> Unit,
    openMap: (BoundedOpenMap<EditorData, Any>) -> Unit,
    initialLineWrap: Boolean,
    hoverMarkupFromServer: suspend (EditorHoverData?, (List<Interval<Long, MarkupData>>) -> Unit) -> Unit,
    editorNotificationProviderCallback: Any?,
  ): EditorData =
    copy(
      settings = settings,
      interlines = interlines,
      markup = markup,
      meta = meta,
      interlineRenderer = { context, item, _ -> interline(context, item) },
      postlineRenderer = { context, items, _ -> postlineList(context, items) },
      softWrapEnabled = initialLineWrap,
      hoverAction = hoverMarkupFromServer,
    )

  /** The snapshot whose callbacks draw without composition; each is wrapped into the composable form. */
  constructor(
    text: Text,
    syntax: Any?,
    mainCaret: MultiCaret,
    auxCarets: List<MultiCaret>,
    markup: IntervalsQuery<Long, MarkupData>,
    guides: List<Int>,
    gutterWidgets: IntervalsQuery<Long, GutterWidget>,
    inlays: IntervalsQuery<*, Inlay>,
    interlines: IntervalsQuery<Long, Interline>,
    postlines: IntervalsQuery<Long, out Postline>,
    foldableRegions: IntervalsQuery<Long, Fold>,
    folds: IntervalsQuery<Long, Fold>,
    theme: Theme,
    popups: List<EditorPopup>,
    editorFocusPlace: EditorFocusPlace,
    lineWidgets: List<ElnoviaContext.(Long, IntSize, (ClosureContext) -> FocusState?, BoundedOpenMap<EditorData, Any>) -> EditorWidget?>,
    scrollCommand: EditorScrollCommand?,
    userActionTimestamp: Cell<Long>,
    settings: BoundedOpenMap<EditorSettingsDomain, Any?>,
    meta: BoundedOpenMap<EditorData, Any>,
    closedSyntaxHighlighter: ClosedSyntaxHighlighter<*>,
    caretsHighlighter: ElnoviaContext.(MultiCaret, Boolean) -> CaretStyle,
    inlayRenderer: (ElnoviaContext, Inlay) -> Unit,
    gutterWidgetRenderer: (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit,
    interlineRenderer: (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit,
    postlineRenderer: (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>) -> Unit,
    foldsRenderer: (ElnoviaContext, Fold) -> Unit,
    emptyStateRenderer: (ElnoviaContext, BoundedOpenMap<EditorData, Any>) -> Unit,
    linesLayout: LinesLayout,
    softWrapEnabled: Boolean,
    guideToSoftWrapBy: Int,
    renderIndentGuides: Boolean,
    renderWhitespace: RenderWhitespace,
    hoverAction: suspend (EditorHoverData?, (List<Interval<Long, MarkupData>>) -> Unit) -> Unit,
    hyperLinkSelector: () -> Set<HoverableKind>,
    linesCacheResizer: LinesCacheResizer,
    inputInterceptor: ((HandlerScope, InputEvent, EditorModel, IEditorViewport, MonospacedFontMetrics) -> Propagate)?,
  ) : this(
    text, syntax, mainCaret, auxCarets, markup, guides, gutterWidgets, inlays, interlines, postlines, foldableRegions, folds,
    theme, popups, editorFocusPlace, lineWidgets, scrollCommand, userActionTimestamp, settings, meta, closedSyntaxHighlighter,
    composed(caretsHighlighter),
    composed(inlayRenderer),
    composed(gutterWidgetRenderer),
    composedInterline(interlineRenderer),
    composedPostline(postlineRenderer),
    composed(foldsRenderer),
    composed(emptyStateRenderer),
    linesLayout, softWrapEnabled, guideToSoftWrapBy, renderIndentGuides, renderWhitespace, hoverAction, hyperLinkSelector,
    linesCacheResizer, inputInterceptor,
  )
}

private fun composed(f: ElnoviaContext.(MultiCaret, Boolean) -> CaretStyle): @Composable ElnoviaContext.(MultiCaret, Boolean) -> CaretStyle =
  { caret, isActive -> f(this, caret, isActive) }

private fun <T> composed(f: (ElnoviaContext, T) -> Unit): @Composable (ElnoviaContext, T) -> Unit =
  { context, item -> f(context, item) }

private fun composed(f: (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit): @Composable (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit =
  { context, widget, line, properties -> f(context, widget, line, properties) }

private fun composedInterline(f: (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit): @Composable (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit =
  { context, interline, properties -> f(context, interline, properties) }

private fun composedPostline(f: (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>) -> Unit): @Composable (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>) -> Unit =
  { context, postlines, properties -> f(context, postlines, properties) }
