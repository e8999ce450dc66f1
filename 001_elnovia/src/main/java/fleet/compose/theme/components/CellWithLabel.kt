package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

/** How a chip cell looks: [Default] on a faint fill, [Accent] on a stronger one. */
enum class ChipCellType(val fill: Color) {
  Default(Color.Gray.copy(alpha = 0.15f)),
  Accent(Color.Gray.copy(alpha = 0.3f)),
}

/**
 * A small rounded cell of the look [type] that shows [text] and calls [onClick] when it is clicked (a chip-like
 * button placed inside an input, for example).
 */
@Composable
fun ElnoviaContext.CellWithLabel(
  type: ChipCellType,
  text: String,
  modifier: Modifier = Modifier,
  onClick: () -> Unit,
) {
  Box(
    modifier = modifier
      .height(20.dp)
      .background(type.fill, RoundedCornerShape(4.dp))
      .clickable(onClick = onClick)
      .padding(horizontal = 6.dp),
    contentAlignment = Alignment.Center,
  ) {
    UiText(text = text, color = getTheme()[ThemeKeys.textPrimary])
  }
}
