package elnovia.ui.components

import androidx.compose.ui.unit.Density

/**
 * What a multi-line input needs to wrap its paragraphs: the width to wrap at (infinite wraps at the
 * view's width), the text style and fonts to measure with, and the density.
 */
class ParagraphSoftWrapBuilder(
  val wrapWidth: Float,
  val textStyle: Any?,
  val fontCollection: Any?,
  val fontRasterizationSettings: Any?,
  val density: Density,
)
