package elnovia.ui.components.editor

/**
 * The concave corner where a rounded background meets a wider one on the line above or below:
 * drawn at [x] on the [isTop] or bottom edge of the line at [y], bending away on the [isLeft] side.
 */
data class StickyCorner(
  val isLeft: Boolean,
  val isTop: Boolean,
  val x: Int,
  override val y: Int,
  val radius: Int,
  override val backgroundInfo: BackgroundInfo,
) : PaintableBackground
