/*
 * Measures and places the terminal input from three slot groups: exactly one editor, an optional
 * hint and an optional icon. The editor alone sets the layout size, and the hint is drawn over it
 * at the origin. The icon is limited to one line in height and to the width of the icon prefix in
 * space-sized cells. It is then shifted right past the trimmed prefix on the first line. All
 * widths are counts of characters multiplied by spaceWidth.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.State
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.times
import elnovia.ui.components.editor.CharacterMetrics
import elnovia.ui.components.editor.doubleWidthAwareLength

internal class TerminalOverlayTerminalOverlayInputClosure1x1x5(
  private val spaceMetricsState: State<CharacterMetrics>,
  private val spaceWidth: Dp,
  private val iconPrefixState: State<String>,
  private val trimmedPrefixState: State<String>,
) : (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult {
  override fun invoke(thisLayout: MeasureScope, measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
    // single() throws unless the editor slot has exactly one child, while the other slots give
    // null when empty or when they hold more than one child.
    val editorMeasurable = measurables[0].single()
    val hintMeasurable = measurables[1].singleOrNull()
    val iconMeasurable = measurables[2].singleOrNull()
    // Only the width is bounded, so the hint may be any height. It never changes the layout size,
    // which comes from the editor.
    val hintPlaceable = hintMeasurable?.measure(Constraints(maxWidth = constraints.maxWidth))
    val editorPlaceable = editorMeasurable.measure(constraints)
    val iconPlaceable = iconMeasurable?.let {
      val lineHeight = spaceMetricsState.value.lineHeight
      // For example, a prefix counted as 2 with spaceWidth 8dp gives a 16dp maximum width for the
      // icon.
      val iconPrefixWidth = spaceWidth * iconPrefixState.value.doubleWidthAwareLength().toInt()
      // the icon takes at most one line and the width of its prefix
      val iconConstraints = with(thisLayout) {
        Constraints(maxWidth = iconPrefixWidth.roundToPx(), maxHeight = lineHeight.roundToPx())
      }
      it.measure(iconConstraints)
    }
    return thisLayout.layout(editorPlaceable.width, editorPlaceable.height) {
      editorPlaceable.place(IntOffset.Zero)
      hintPlaceable?.place(IntOffset.Zero)
      iconPlaceable?.let {
        // With a trimmed prefix counted as 3 and spaceWidth 8dp, the icon starts at 24dp rounded
        // to pixels. A y of 0 keeps it on the first line.
        val prefixWidth = trimmedPrefixState.value.doubleWidthAwareLength().toInt() * spaceWidth
        it.place(IntOffset(with(thisLayout) { prefixWidth.roundToPx() }, 0))
      }
    }
  }
}
