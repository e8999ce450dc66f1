package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Paints the backgrounds of one visual line in list order, with y relative to the first one's top:
 * fill first, then border; sticky corners fill the concave bend next to a wider neighbor.
 */
internal fun renderBackgroundMarkup(drawScope: DrawScope, lineHeight: Int, backgrounds: List<PaintableBackground>) {
  val baseY = backgrounds.firstOrNull()?.y ?: return
  for (paintable in backgrounds) {
    val background = paintable.backgroundInfo.background
    val top = (paintable.y - baseY).toFloat()
    val path = when (paintable) {
      is CorneredBackground -> corneredPath(paintable, top, top + lineHeight)
      is StickyCorner -> stickyCornerPath(paintable, top, top + lineHeight)
    }
    background.color?.let { drawScope.drawPath(path, it) }
    if (paintable is CorneredBackground) {
      background.border?.let { drawScope.drawPath(path, it, style = Stroke(1f)) }
    }
  }
}

private fun radiusOf(corner: BackgroundCorner): Float = when (corner) {
  is BackgroundCorner.Rounded -> corner.radius.toFloat()
  else -> 0f
}

private fun corneredPath(bg: CorneredBackground, top: Float, bottom: Float): Path {
  val left = bg.left.toFloat()
  val right = bg.right.toFloat()
  val lt = radiusOf(bg.leftTop)
  val rt = radiusOf(bg.rightTop)
  val rb = radiusOf(bg.rightBottom)
  val lb = radiusOf(bg.leftBottom)
  return Path().apply {
    moveTo(left + lt, top)
    lineTo(right - rt, top)
    if (rt > 0f) arcTo(Rect(right - 2 * rt, top, right, top + 2 * rt), 270f, 90f, false)
    lineTo(right, bottom - rb)
    if (rb > 0f) arcTo(Rect(right - 2 * rb, bottom - 2 * rb, right, bottom), 0f, 90f, false)
    lineTo(left + lb, bottom)
    if (lb > 0f) arcTo(Rect(left, bottom - 2 * lb, left + 2 * lb, bottom), 90f, 90f, false)
    lineTo(left, top + lt)
    if (lt > 0f) arcTo(Rect(left, top, left + 2 * lt, top + 2 * lt), 180f, 90f, false)
    close()
  }
}

private fun stickyCornerPath(corner: StickyCorner, top: Float, bottom: Float): Path {
  val r = corner.radius.toFloat()
  val x = corner.x.toFloat()
  val edge = if (corner.isTop) top else bottom
  val inner = if (corner.isTop) top + r else bottom - r
  val outer = if (corner.isLeft) x - r else x + r
  val bend = Offset(x, edge)
  return Path().apply {
    moveTo(outer, edge)
    lineTo(bend.x, bend.y)
    lineTo(x, inner)
    quadraticTo(bend.x, bend.y, outer, edge)
    close()
  }
}
