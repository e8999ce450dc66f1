package fleet.compose.theme.components.modifiers

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density

/** Whether [change] lies within the multi-click distance of [reference] at [density]. */
internal fun isInsideMultiClickTolerance(
  change: PointerInputChange,
  reference: PointerInputChange,
  density: Density,
): Boolean = change.isInsideMultiClickTolerance(reference, density)
