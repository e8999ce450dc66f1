package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ReadScope
import elnovia.ui.components.PopupPosition

/** Where a menu with this origin pops up: at the clicked point, or below its anchor. */
fun MenuOrigin?.toPopupPosition(): PopupPosition = when (this) {
  is MenuOrigin.MouseClickPoint -> PopupPosition(point = offset)
  MenuOrigin.Automatic, null -> PopupPosition()
}

@JvmName("toPopupPositionOf")
fun toPopupPosition(origin: MenuOrigin?): PopupPosition = origin.toPopupPosition()

/** The size icons are drawn in unless a caller asks for another. */
val DefaultIconSize: DpSize = DpSize(16.dp, 16.dp)

@Composable
fun ReadScope.getDefaultIconSize(): DpSize = DefaultIconSize

/** [getDefaultIconSize] for places without a read scope. */
@Composable
fun getDefaultIconSize(): DpSize = DefaultIconSize
