/*
 * Closure that takes a BoxScope and hands the tab entity, scroll model and scroll-to-end command
 * on to a nested closure, passing it to withModifier together with a height modifier.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier

import fleet.ai.frontend.api.internal.AiAssistantTabEntity

import elnovia.StateCell
import elnovia.ui.core.ScrollState
import elnovia.ui.withModifier

internal class AiChatStatusAndScrollButtonsClosure2x1(
  private val tabEntity: AiAssistantTabEntity,
  private val scrollModel: StateCell<ScrollState?>,
  private val scrollToTheEndCommand: StateCell<Unit?>) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    // The height is computed from the same box scope by chatStatusButtonPreservedSpaceHeight.
    boxScope.withModifier(Modifier.height(boxScope.chatStatusButtonPreservedSpaceHeight()),
                          AiChatStatusAndScrollButtonsClosure2x1x1(tabEntity, scrollModel, scrollToTheEndCommand))
  }
}
