/*
 * Measures and draws a tree item's background. It always takes the full incoming maximum size,
 * works out a drawing width from the item style and the visible viewport, and builds either a
 * plain rectangle or a rounded rectangle inset 6 dp on each side. The built path is stored in
 * backgroundPath so other code can reuse the same shape, while painting, with a fill and a 1 dp
 * border, happens only when the item is the cursor, hovered or selected.
 */
package elnovia.ui.components.tree

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope
import fleet.compose.theme.components.ItemCellColors
import elnovia.ui.components.TreeItemStyle

internal class TreeViewTreeItemDecorationClosure1x1(
  val style: TreeItemStyle, 
  val forceClipping: Boolean, 
  val opts: TreeItemOpts, 
  val backgroundPath: MutableState<Path?>, 
  val colors: ItemCellColors
  ) : (CullingLayoutMeasureScope, Constraints) -> (MeasureResult) {
  
  override operator fun invoke(
    scope: CullingLayoutMeasureScope, 
    cs: Constraints, 
  ) : MeasureResult  {
    val maxWidth = cs.maxWidth
    val maxHeight = cs.maxHeight
    // Reporting the constraint maximum means the item fills whatever space its parent allows; the
    // viewport passed in decides how much of it the shape covers.
    return scope.layout(maxWidth, maxHeight) { viewport ->
      val ww = with(scope) {
        // Clipping styles end the shape at the viewport's right edge, RoundWithoutRightClipping
        // reaches at least minWidth, and other styles use maxWidth. For example, with viewport
        // right at 300 px and minWidth 400 px, RoundWithoutRightClipping gets 400 px of width but
        // a clipping style gets 300 px.
        if(style == TreeItemStyle.RoundWithClipping || forceClipping)
        {
          viewport.right.toDp()
        } else{
          if(style == TreeItemStyle.RoundWithoutRightClipping){
            max(viewport.right.toDp(), cs.minWidth.toDp())
          }else{
            cs.maxWidth.toDp()
          }
        }
      }
      
      val path = androidx.compose.ui.graphics.Path().apply {
        with(scope) {
          when(style) {
            TreeItemStyle.Rectangular, TreeItemStyle.RectangularNonScrollable ->{
              addRect(
                Rect(
                  left = 0.dp.toPx(), top = 0.dp.toPx(), right = ww.toPx(),
                  bottom = cs.maxHeight.toDp().toPx()
                )
              )
            }
            TreeItemStyle.RoundWithClipping, TreeItemStyle.RoundNonScrollable, TreeItemStyle.RoundWithoutRightClipping -> {
              // Free corners use a 4 dp radius; the top corners depend only on hasSelectionAbove
              // and the bottom corners only on hasSelectionBelow.
              val selected = CornerRadius(4.dp.toPx(), 4.dp.toPx())
              val notSelected = CornerRadius(0.dp.toPx(), 0.dp.toPx())
          
              // Define the padding constants
              val parentHorizontalPadding = 6.dp // Padding on left/right edges
              
              // Corners touching an adjacent selection stay square
              val cellRect = RoundRect(
                left = parentHorizontalPadding.toPx(), // Left edge starts after padding
                top = 0.dp.toPx(),
                right = (ww - (parentHorizontalPadding)).toPx(),  // Right edge is inset from the element's allocated width
                bottom = cs.maxHeight.toDp().toPx(), // Bottom edge is the element's full height
                topLeftCornerRadius = if(opts.hasSelectionAbove) notSelected else selected,
                topRightCornerRadius = if(opts.hasSelectionAbove) notSelected else selected,
                bottomRightCornerRadius = if(opts.hasSelectionBelow) notSelected else selected,
                bottomLeftCornerRadius = if(opts.hasSelectionBelow) notSelected else selected,
              )
              // With the 6 dp inset on both sides, a width of 200 dp gives a shape spanning 6 dp
              // to 194 dp.
              addRoundRect(cellRect)
            }
          }
        }
      }
    
      // Writing the path on every layout pass keeps the shared shape in step with the current
      // size, style and selection neighbours, even when nothing is painted.
      backgroundPath.value = path
      
      if(opts.isCursor || opts.isHovered || opts.isSelected) {
        // The canvas is ww wide and full height, matching the path's bounds; the fill is drawn
        // first so the border sits on top of it.
        Canvas(Modifier.height(with(scope) { cs.maxHeight.toDp() }).width(ww)) {
          drawPath(path, colors.fill)
          val outlineStrokeWidth = 1.dp.toPx()
          drawPath(path, colors.border, style = Stroke(width = outlineStrokeWidth))
        }
      }
    }
  }
}
