package fleet.compose.theme.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/**
 * A round icon button [size] wide and high in [style], drawn with the opacity [alpha] (a button that fades in).
 * Arguments go by name ([noClash] is never passed).
 */
@Composable
fun ElnoviaContext.RoundGhostButton(
  vararg noClash: Unit,
  iconKey: ThemeKey<String>,
  alpha: Float = 1f,
  size: Dp = 24.dp,
  style: ButtonStyle = ghostButtonStyle(),
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
) = Button(
  null,
  modifier.alpha(alpha),
  style.copy(decorations = style.decorations.copy(shape = RoundedCornerShape(size / 2), height = size, minWidth = size)),
  enabled,
  iconKey,
  onClick = onClick,
)
