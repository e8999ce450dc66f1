/*
 * Mutable holder for Constraints, initially `Constraints()` with default bounds.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.unit.Constraints

class ResizableResizablePopupConstraintsClosure2x1x1 {
  var constraints: Constraints = Constraints()
}
