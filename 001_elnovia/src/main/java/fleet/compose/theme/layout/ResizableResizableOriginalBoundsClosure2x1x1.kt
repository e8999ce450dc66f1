/*
 * Mutable holder for a nullable rectangle plus a dragging flag.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.unit.DpRect

class ResizableResizableOriginalBoundsClosure2x1x1 {
  var value: DpRect? = null
  var isDragging: Boolean = false
}
