package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.InteractionState
import elnovia.ElnoviaContext

/**
 * An on/off switch: a track with a round thumb at the end of its state, and an optional [label]
 * after it. A click calls [onCheckedChange] with the other state.
 */
@Composable
fun Switch(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  label: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
) {
  val context = ElnoviaContext.Root
  val colors = with(SwitchDefaults) { context.colors() }
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val pressed = interactionSource.collectIsPressedAsState().value
  val interactionState = when {
    !enabled -> InteractionState.Disabled
    pressed -> InteractionState.Pressed()
    hovered -> InteractionState.Hovered()
    else -> InteractionState.Idle()
  }
  val trackColor = with(colors) { context.trackColor(checked, interactionState) }
  val thumbColor = with(colors) { context.thumbColor(checked, interactionState) }
  val contentColor = with(colors) { context.contentColor(checked, interactionState) }
  val size = SwitchDefaults.Size
  val thumbSize = size.height - SwitchDefaults.CircleOffset * 2
  Row(
    modifier = modifier
      .hoverable(interactionSource, enabled)
      .clickable(interactionSource, indication = null, enabled = enabled) { onCheckedChange(!checked) },
    horizontalArrangement = Arrangement.spacedBy(SwitchDefaults.ContentPadding),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Box(
      Modifier.size(size).background(trackColor, RoundedCornerShape(size.height / 2)).padding(SwitchDefaults.CircleOffset),
      contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
      Box(Modifier.size(thumbSize).background(thumbColor, CircleShape))
    }
    if (label != null) context.UiText(label, contentColor)
  }
}
