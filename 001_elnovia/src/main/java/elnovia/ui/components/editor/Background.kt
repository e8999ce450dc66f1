package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color

/** Identifies one painted background among those of a frame. */
typealias BackgroundId = Int

/** How a stretch of text is backed: fill and border colors and the shape of its ends. */
data class Background(
  val color: Color?,
  val border: Color?,
  val fullLine: Boolean = false,
  val rounded: Boolean = false,
  val extendToLineEndOnLineCorner: Boolean = false,
)

/** Characters [start]..[end] of the document, drawn from x [left] to [right] in physical px, with their [data]. */
data class FractionalPhysicalRange<T>(
  val start: Long,
  val end: Long,
  val left: Float,
  val right: Float,
  val data: T,
)
