package elnovia.ui.components.editor

import andel.editor.EditorFocusPlace
import andel.editor.EditorScrollCommand
import andel.editor.MultiCaret
import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesLayout
import andel.lines.Postline
import andel.text.Text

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
  val caretsHighlighter: ElnoviaContext.(MultiCaret, Boolean) -> CaretStyle,
  val inlayRenderer: (ElnoviaContext, Inlay) -> Unit,
  val gutterWidgetRenderer: (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit,
  val interlineRenderer: (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit,
  val postlineRenderer: (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>) -> Unit,
  val foldsRenderer: (ElnoviaContext, Fold) -> Unit,
  val emptyStateRenderer: (ElnoviaContext, BoundedOpenMap<EditorData, Any>) -> Unit,
  val linesLayout: LinesLayout,
  val softWrapEnabled: Boolean,
  val guideToSoftWrapBy: Int,
  val renderIndentGuides: Boolean,
  val renderWhitespace: RenderWhitespace,
  val hoverAction: suspend (EditorHoverData, (List<Interval<Long, MarkupData>>) -> Unit) -> Unit,
  val hyperLinkSelector: () -> Set<HoverableKind>,
  val linesCacheResizer: LinesCacheResizer,
  // TODO: Should the EditorModel, IEditorViewport and MonospacedFontMetrics be included in the intercept
  //  signature, or should we have a function that transforms InputEvent to Propagate.
  val inputInterceptor: ((HandlerScope, InputEvent, EditorModel, IEditorViewport, MonospacedFontMetrics) -> Propagate)?,
)
