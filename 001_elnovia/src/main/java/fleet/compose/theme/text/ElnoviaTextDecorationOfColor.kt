package fleet.compose.theme.text

import androidx.compose.ui.graphics.Color

/** A decoration in [style] drawn in [color], or in the color of its text when [color] is null. */
fun ElnoviaTextDecoration(color: Color?, style: ElnoviaTextDecoration.Style): ElnoviaTextDecoration =
  ElnoviaTextDecoration(color ?: Color.Unspecified, style)
