package elnovia.ui.core

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** The measure scope handed to Compose measure policies run by elnovia layouts. */
class ElnoviaMeasureScope(
  density: Density,
  override val layoutDirection: LayoutDirection,
) : MeasureScope, Density by density
