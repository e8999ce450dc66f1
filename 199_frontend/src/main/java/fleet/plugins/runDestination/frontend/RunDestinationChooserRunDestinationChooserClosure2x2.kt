/*
 * Composable slot content that stacks a fixed "No devices available" label and an optional install
 * prompt in one centered Box. Hover state from the interaction source passed in drives which of
 * the two is visible.
 */
package fleet.plugins.runDestination.frontend

import androidx.compose.runtime.Composable

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import fleet.compose.theme.testData
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal class RunDestinationChooserRunDestinationChooserClosure2x2(
  val interactionSource: MutableInteractionSource,
  val installDestinationText: (() -> String)?,
) : @Composable (ElnoviaContext, Colors) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, colors: Colors) {
    with(context) {
      Box(contentAlignment = Alignment.Center) {
        // Hover comes from the source passed in, so it follows whatever element that source is
        // attached to, not just this Box.
        val isHovered by interactionSource.collectIsHoveredAsState()

        // Cross-fades the placeholder text into the install prompt while hovered
        val hoveredAlpha by animateFloatAsState(if (isHovered) 1f else 0f)

        // Kept across recompositions so the test key can read the prompt's latest position; it
        // stays null until the prompt is laid out, or for good when no prompt text is given.
        val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }

        // Its alpha is the complement of the prompt's, so at hoveredAlpha 0.3 this label draws at
        // 0.7.
        UiText(
          "No devices available", color = colors.foreground,
          modifier = Modifier.alpha(1f - hoveredAlpha)
        )

        // With no prompt supplier, only the placeholder exists and it simply fades out on hover.
        installDestinationText?.let {
          UiText(
            it(),
            color = colors.foreground,
            modifier = Modifier
              .onGloballyPositioned { coordinates.value = it }
              .testData(RunDestinationChooserTestKeys.installDestinationTextCoordinates, coordinates)
              .alpha(hoveredAlpha)
          )
        }
      }
    }
  }
}
