package fleet.compose.theme.components.segmented

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * A button of an [InnerSingleChoiceSegmentedButtonRow]: the row is the focus target, so the button
 * is a [SegmentedButton] of the row's shape showing [label].
 */
@Composable
fun SingleChoiceSegmentedButtonRowScope.InnerSegmentedButton(
  selected: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  colors: SegmentedButtonColors = with(SegmentedButtonDefaults) { buttonColors() },
  icon: @Composable ElnoviaContext.() -> Unit = {},
  label: @Composable ElnoviaContext.() -> Unit,
) {
  SegmentedButton(
    selected = selected,
    onClick = onClick,
    modifier = modifier,
    enabled = enabled,
    colors = colors,
    icon = icon,
    label = label,
  )
}
