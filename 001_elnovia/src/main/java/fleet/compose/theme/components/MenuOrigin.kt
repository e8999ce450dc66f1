package fleet.compose.theme.components

import androidx.compose.ui.unit.DpOffset

/** Where a menu opens: beside its anchor, or at the point that was clicked. */
sealed class MenuOrigin {
  data object Automatic : MenuOrigin()
  data class MouseClickPoint(val offset: DpOffset) : MenuOrigin()
}
