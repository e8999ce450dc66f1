package fleet.compose.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/** [popupModifier] whose fill is named [backgroundColor]; [noClash] is never passed. */
@Composable
fun ElnoviaContext.popupModifier(
  vararg noClash: Unit,
  backgroundColor: ThemeKey<Color>,
  shape: Shape = RoundedCornerShape(6.dp),
): Modifier = popupModifier(backgroundColor, shape)
