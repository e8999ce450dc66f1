/*
 * Composable closure that holds precomputed stripe data for the scrollbar marks. It sizes a canvas
 * to the scroll area, with pixel width and height converted to dp through the stored density. The
 * recorded stripe picture, line layout, caret offsets, current-line colour and geometry go to the
 * next closure, which draws inside that canvas.
 */
package fleet.frontend.ui.editor

import andel.lines.LineBasedHeight
import andel.lines.LinesLayout

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize

import elnovia.ElnoviaContext

import org.jetbrains.skia.Picture

/**
 * The width, height and left padding are pixel counts; the density is needed only to turn them
 * into dp for the canvas size.
 */
internal class EditorStripeScrollbarMarksClosure1x1x1x1(
  val density: Density,
  val scrollAreaWidth: Int,
  val stripesHeight: Int,
  val stripePic: Picture,
  val linesLayout: LinesLayout,
  val primaryCaretOffset: Long,
  val currentLineStripeColor: Color,
  val stripeLeftPadding: Int,
  val totalLinesHeight: LineBasedHeight,
  val caretOffsets: List<Long>,
) : @Composable (BoxScope.() -> Unit) {

  @Composable
  override fun invoke(scope: BoxScope) {
    // The cast throws if the receiving BoxScope is not also a ElnoviaContext, so this closure only
    // works inside Elnovia-provided boxes.
    val context = scope as ElnoviaContext
    // The pixel size goes through toSize and toDpSize so that the canvas covers exactly
    // scrollAreaWidth by stripesHeight pixels.
    context.Canvas(
      modifier = Modifier.size(density.run { IntSize(scrollAreaWidth, stripesHeight).toSize().toDpSize() }),
      EditorStripeScrollbarMarksClosure1x1x1x1x1(
        stripePic,
        linesLayout,
        primaryCaretOffset,
        currentLineStripeColor,
        caretOffsets,
        scrollAreaWidth,
        stripeLeftPadding,
        totalLinesHeight,
        stripesHeight
      )
    )
  }
}
