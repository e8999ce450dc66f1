package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Widths of borders and separators. */
object Thickness {
  val thin: Dp = 0.5.dp
  val regular: Dp = 1.dp
  val thick: Dp = 2.dp
}
