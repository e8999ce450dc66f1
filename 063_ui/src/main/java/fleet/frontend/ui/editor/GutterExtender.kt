package fleet.frontend.ui.editor

import andel.lines.Interline
import andel.lines.Line
import andel.text.TextLine
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext

/**
 * An extender adds extensionWidth of gutter; the viewport query runs once per set of visible
 * lines, then forLine per line.
 */
data class GutterExtender(
  val extensionWidth: Dp, // how wide the gutter extension is that the extender provides
  val queryViewport: ElnoviaContext.(List<Line>) -> Viewport
) {
  data class Viewport(val forLineProvider: @Composable ElnoviaContext.(VisibleLine) -> ForLine)

  /**
   * Either slot may be null, leaving that part of the gutter empty for the line. [interlines], when
   * given, fills the line status column beside each interline above the line (by its id).
   */
  data class ForLine(
    val lineStatus: (@Composable ElnoviaContext.() -> Unit)?, // the line status content
    val extension: (@Composable ElnoviaContext.() -> Unit)?, // a composable content to occupy x amount of gutter to the right of the line status
    val interlines: (@Composable ElnoviaContext.(Any, Interline) -> Unit)? = null // the line status content beside an interline above the line
  ) {
    /** The line status content [forLine] alone, with no extension, and its [interlines] content. */
    constructor(
      forLine: (@Composable ElnoviaContext.() -> Unit)?,
      interlines: (@Composable ElnoviaContext.(Any, Interline) -> Unit)?,
    ) : this(lineStatus = forLine, extension = null, interlines = interlines)
  }


  /**
   * hoveredStatusLineNumber is shared mutable state, so writes from one line's content affect the
   * others; null while no line status is hovered.
   */
  @Suppress("MemberVisibilityCanBePrivate")
  data class VisibleLine(
    val layout: Line,
    val text: TextLine,
    val metrics: LineMetrics,
    val interlinesAboveLine: Sequence<Pair<Any, Interline>>,
    val hoveredStatusLineNumber: MutableState<Long?>,
    val topHalfLeading: Dp,
    val digitBaseline: Dp,
    val height: Dp
  )
}
