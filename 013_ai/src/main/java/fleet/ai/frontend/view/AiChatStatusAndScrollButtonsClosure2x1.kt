/*
 * Draws a fixed-height strip inside a BoxScope with two overlaid controls: a padded chat status
 * element built from the tab entity, and a round arrow-down button at the end edge, centered
 * vertically. The button's visibility and alpha follow the y position read from the scroll state
 * cell. Its click handler is built from the scroll-to-end command cell.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.messages
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.RoundGhostButton
import fleet.frontend.icons.IconKeys

import elnovia.StateCell
import elnovia.read
import elnovia.ui.core.ScrollState
import elnovia.ui.withModifier

/**
 * Implements a composable function of BoxScope, so an instance can be used wherever such content
 * is expected.
 */
internal class AiChatStatusAndScrollButtonsClosure2x1(
    private val tabEntity: AiAssistantTabEntity,
    private val scrollModel: StateCell<ScrollState>,
    private val scrollToTheEndCommand: StateCell<Unit?>,
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(box: BoxScope) {
        // The strip's height comes from the outer box's chatStatusButtonPreservedSpaceHeight
        // rather than from its children.
        box.withModifier(Modifier.height(box.chatStatusButtonPreservedSpaceHeight())) {
            // propagateMinConstraints passes the fixed height down as a minimum, so both layered
            // children fill the strip.
            Box(propagateMinConstraints = true) {

                // chat status button
                withModifier(
                    Modifier.fillMaxSize().padding(horizontal = 12.dp).padding(vertical = 8.dp),
                    AiChatStatusAndScrollButtonsClosure2x1x1x1x1(tabEntity),
                )

                // scroll-to-end button, vertically centered at the end edge
                Box(Modifier.matchParentSize(), propagateMinConstraints = true) {
                    // Because the overlay uses matchParentSize, it takes the size of the status
                    // element's box without enlarging it.
                    withModifier(Modifier.fillMaxSize().padding(end = 12.dp)) {
                        Box(contentAlignment = Alignment.TopEnd) {
                            withModifier(Modifier.fillMaxHeight()) {
                                Box(contentAlignment = Alignment.Center) {
                                    val distanceToEnd = read(scrollModel).position.y
                                    // Below the showing distance nothing is drawn. At exactly that
                                    // distance alpha is 0, halfway through the appearing length it
                                    // is 0.5, and beyond it the coerceIn below clamps it to 1.
                                    if (distanceToEnd >= SCROLL_TO_END_SHOWING_DISTANCE) {
                                        // fades in while scrolling past the showing distance
                                        val alpha = (distanceToEnd - SCROLL_TO_END_SHOWING_DISTANCE) / SCROLL_TO_END_APPEARING_ANIMATION_LENGTH
                                        // Even past the threshold, the button is left out when the
                                        // license is inactive or the chat has no messages.
                                        if (isAiLicenseActive() && tabEntity.chat.messages().isNotEmpty()) {
                                            RoundGhostButton(
                                                iconKey = IconKeys.arrowDown,
                                                alpha = alpha.coerceIn(0f, 1f),
                                                size = 26.dp,
                                                style = aiButtonStyle(),
                                                onClick = AiChatStatusAndScrollButtonsClosure2x1x1x1x2x1x1x1x1x1(scrollToTheEndCommand),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
