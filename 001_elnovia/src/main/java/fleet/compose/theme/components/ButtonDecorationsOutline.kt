package fleet.compose.theme.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * The outline a button of these decorations is drawn and bordered with: its [ButtonDecorations.shape], or, when
 * [ButtonDecorations.borderRadiusEnd] is set, square start corners and end corners rounded by that radius.
 */
val ButtonDecorations.outline: Shape
  get() = borderRadiusEnd?.let { RoundedCornerShape(topStart = 0.dp, topEnd = it, bottomEnd = it, bottomStart = 0.dp) } ?: shape
