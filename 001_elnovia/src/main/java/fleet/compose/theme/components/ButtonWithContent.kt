package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/**
 * A button of [style] that draws [content] with the colors of its state (enabled, hovered,
 * pressed); a click calls [onClick] with the action context of the place the button is at.
 */
@Composable
fun ElnoviaContext.Button(
  onClick: HandlerScope.() -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  style: ButtonStyle = buttonStyle(),
  content: @Composable ElnoviaContext.(Colors) -> Unit,
) {
  val collector = remember { ActionContextCollector() }
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val pressed = interactionSource.collectIsPressedAsState().value
  val colors = style.colors.current(enabled, hovered, pressed)
  val decorations = style.decorations
  var boxModifier = modifier
    .actionContextCollector(collector)
    .defaultMinSize(decorations.minWidth, decorations.leastHeight)
    .background(colors.background, decorations.outline)
  decorations.borderThickness?.let { boxModifier = boxModifier.border(it, colors.border, decorations.outline) }
  boxModifier = boxModifier
    .hoverable(interactionSource, enabled)
    .clickable(interactionSource, indication = null, enabled = enabled) { HandlerScope(collector.collectActionContext()).onClick() }
    .padding(start = decorations.paddingStart, top = decorations.verticalPadding, end = decorations.paddingEnd, bottom = decorations.verticalPadding)
  val context = this
  Box(boxModifier, contentAlignment = decorations.alignment) {
    context.content(colors)
  }
}
