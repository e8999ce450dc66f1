package elnovia.ui.components.editor

import andel.intervals.Interval
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Line
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import elnovia.ClosureContext
import elnovia.ElnoviaContext

/**
 * The viewport of [lines] of [editorData] (of the editor's [linesCount] lines), laid out the way the
 * editor lays out its text: in a monospaced font, coloured by the markup, each line [lineHeight]
 * below the one before. A line is cut into one text chunk for each run of text between its folds
 * ([lineFolds], by line index), a folded range standing as a placeholder three characters of
 * [approximatedCharWidth] wide. Text that starts right of the horizontally visible part
 * ([horizontalVirtualizationMetrics]) is left out. [focusState] is the focus of the editor the lines
 * belong to and [viewportRect] its rectangle in the window if known. [lineInlays] are the inlays of
 * each line: like the editor's own text layout, this one draws none, so they take no room.
 */
@Composable
fun ElnoviaContext.editorViewport(
  focusState: ClosureContext.() -> FocusState?,
  editorData: EditorData,
  lineHeight: Dp,
  width: Dp,
  lines: Sequence<Line>,
  linesCount: Long,
  horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
  approximatedCharWidth: Dp,
  viewportRect: DpRect?,
  lineFolds: Map<Long, Sequence<Interval<*, Fold>>>,
  lineInlays: Map<Long, List<Interval<*, Inlay>>>,
): EditorViewport {
  val density = LocalDensity.current
  val textMeasurer = rememberTextMeasurer()
  val style = TextStyle(fontFamily = FontFamily.Monospace, color = editorData.theme[ThemeKeys.editorText])
  val text = editorData.text.view()
  val textLength = editorData.text.charCount
  val visibleRight = with(density) { (horizontalVirtualizationMetrics.startX + horizontalVirtualizationMetrics.viewportWidth).toDp() }
  val placeholderWidth = approximatedCharWidth * 3
  val chunks = LinkedHashMap<Any, TextChunk>()
  lines.forEachIndexed { row, line ->
    val y = lineHeight * row
    val folds = lineFolds[line.lineIdx].orEmpty().filter { it.to > line.from && it.from < line.to }.sortedBy { it.from }.toList()
    // the runs of the line's text between its folds, each with the number of fold placeholders before it
    val runs = ArrayList<Triple<Long, Long, Int>>()
    var runStart = line.from
    var placeholders = 0
    for (fold in folds) {
      if (fold.from > runStart) {
        runs.add(Triple(runStart, fold.from, placeholders))
        placeholders = 0
      }
      placeholders++
      runStart = maxOf(runStart, fold.to)
    }
    if (runStart < line.to || runs.isEmpty()) runs.add(Triple(runStart, maxOf(runStart, line.to), placeholders))
    var x = 0.dp
    runs.forEachIndexed { index, (from, to, placeholdersBefore) ->
      x += placeholderWidth * placeholdersBefore
      if (x > visibleRight) return@forEachIndexed
      val runText = text.string(from, to)
      val markup = editorData.markup.asIterable().filter { it.to > from && it.from < to }
      val annotated = AnnotatedString.Builder(runText).apply {
        for (interval in markup) {
          val color = editorData.theme.textAttrs(interval.data.attributesKey()).foregroundColor ?: continue
          addStyle(SpanStyle(color = color), (interval.from - from).coerceAtLeast(0).toInt(), (interval.to - from).coerceAtMost(to - from).toInt())
        }
      }.toAnnotatedString()
      val layout = textMeasurer.measure(annotated, style)
      val chunk = TextChunk(
        content = TextLayout(layout),
        text = runText,
        start = from,
        end = to,
        lastInLine = index == runs.lastIndex,
        lastInDocument = to >= textLength,
        relativeIntervals = markup.map { it.copy(from = it.from - from, to = it.to - from) },
        position = DpOffset(x, y),
        visualLineNumber = line.lineIdx,
        highlightersForChunk = HighlightersForChunk(emptyList(), emptyList()),
        backgrounds = emptyList(),
        decorations = emptyList(),
      )
      chunks[line.lineIdx to from] = chunk
      x += with(density) { layout.size.width.toDp() }
    }
  }
  val spaceWidth = with(density) { textMeasurer.measure(" ", style).size.width.toDp() }
  return EditorViewport(
    textChunks = chunks,
    linesCount = linesCount,
    widgets = emptyList(),
    interlines = emptyList(),
    postlines = emptyList(),
    indentGuides = emptyList(),
    width = width,
    density = density,
    lineHeight = lineHeight,
    spaceWidth = spaceWidth,
    viewportRect = viewportRect,
  )
}
