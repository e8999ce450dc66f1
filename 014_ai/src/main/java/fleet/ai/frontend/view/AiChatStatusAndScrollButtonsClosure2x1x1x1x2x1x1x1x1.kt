/*
 * Draws a round arrow-down button whose opacity grows as the scroll position's y passes a
 * threshold. On click, it hands the scroll-to-end cell to a click handler.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.messages
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.RoundGhostButton
import fleet.frontend.icons.IconKeys
import elnovia.StateCell
import elnovia.ui.core.ScrollState

internal class AiChatStatusAndScrollButtonsClosure2x1x1x1x2x1x1x1x1(
  private val scrollModel: StateCell<ScrollState>,
  private val tabEntity: AiAssistantTabEntity,
  private val scrollToTheEndCommand: StateCell<Unit?>,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      val distanceToEnd = read(scrollModel).position.y
      // Below SCROLL_TO_END_SHOWING_DISTANCE nothing is drawn at all.
      if (distanceToEnd >= SCROLL_TO_END_SHOWING_DISTANCE) {
        // With threshold T and length L, y = T gives 0, y = T + L/2 gives 0.5 and y = T + L gives
        // 1. The coerceIn call below clamps anything farther to 1.
        val alpha = (distanceToEnd - SCROLL_TO_END_SHOWING_DISTANCE) / SCROLL_TO_END_APPEARING_ANIMATION_LENGTH
        // The button also needs an active AI licence and at least one chat message. Otherwise it
        // stays hidden however far the view is scrolled.
        if (isAiLicenseActive() && tabEntity.chat.messages().isNotEmpty()) {
          RoundGhostButton(
            icon = IconKeys.arrowDown,
            elementAlpha = alpha.coerceIn(0f, 1f),
            diameter = 26.dp,
            style = aiButtonStyle(),
            onClick = AiChatStatusAndScrollButtonsClosure2x1x1x1x2x1x1x1x1x1(scrollToTheEndCommand),
          )
        }
      }
    }
  }
}
