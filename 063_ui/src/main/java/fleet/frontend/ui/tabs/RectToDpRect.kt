package fleet.frontend.ui.tabs

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect

/** This pixel rectangle in dp, at the [density] in scope (the inverse of Density.toRect for a DpRect). */
context(density: Density)
internal fun Rect.toDpRect(): DpRect = with(density) {
  DpRect(left.toDp(), top.toDp(), right.toDp(), bottom.toDp())
}
