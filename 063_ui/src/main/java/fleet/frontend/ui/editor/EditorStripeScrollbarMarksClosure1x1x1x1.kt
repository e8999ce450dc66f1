/*
 * Draws the scrollbar marks on a canvas of exactly scrollAreaWidth by stripesHeight pixels. A
 * prerecorded picture is replayed first if there is one. Then a full-colour stripe marks the
 * primary caret's line, and stripes at 30% alpha mark the lines of the other carets.
 */
package fleet.frontend.ui.editor

import andel.lines.LineBasedHeight
import andel.lines.LinesLayout
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.toPaint
import elnovia.ElnoviaContext
import org.jetbrains.skia.Picture
import org.jetbrains.skia.impl.use

internal class EditorStripeScrollbarMarksClosure1x1x1x1(
  private val density: Density,
  private val scrollAreaWidth: Int,
  private val stripesHeight: Int,
  private val stripePic: Picture?,
  private val linesLayout: LinesLayout,
  private val primaryCaretOffset: Long,
  private val currentLineStripeColor: Color,
  private val stripeLeftPadding: Int,
  private val totalLinesHeight: LineBasedHeight,
  private val caretOffsets: List<Long>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(layoutScope: ElnoviaContext) {
    // The cast assumes the BoxScope handed in is also a ElnoviaContext; any other scope throws
    // ClassCastException here.
    val context = layoutScope as ElnoviaContext
    // The pixel size is converted to dp through the density, so the canvas covers the same pixels
    // that the stripes are scaled to.
    context.Canvas(
      Modifier.size(with(density) { IntSize(scrollAreaWidth, stripesHeight).toSize().toDpSize() })
    ) {
      val canvas = drawContext.canvas
      // The picture is drawn before the caret stripes so that they stay on top of it.
      if (stripePic != null) {
        canvas.nativeCanvas.drawPicture(stripePic)
      }
      val primaryCaretLine = linesLayout.line(primaryCaretOffset)
      // Each stripe starts at stripeLeftPadding and is scrollAreaWidth minus that padding wide, so
      // it ends at the canvas's right edge, and use releases the paint once drawing is done.
      currentLineStripeColor.toPaint().use { paint ->
        canvas.stripe(primaryCaretLine.lineTop, totalLinesHeight, stripesHeight, stripeLeftPadding, scrollAreaWidth - stripeLeftPadding, paint, stripeMinHeight)
      }
      // Lines equal to the primary caret's line are dropped so that its stripe is not covered by a
      // faint one, but two secondary carets on the same line still draw twice.
      val caretLines = caretOffsets.map { linesLayout.line(it) }.filter { it != primaryCaretLine }
      applyAlpha(currentLineStripeColor, 0.3f).toPaint().use { paint ->
        caretLines.forEach { caretLine ->
          canvas.stripe(caretLine.lineTop, totalLinesHeight, stripesHeight, stripeLeftPadding, scrollAreaWidth - stripeLeftPadding, paint, stripeMinHeight)
        }
      }
    }
  }
}
