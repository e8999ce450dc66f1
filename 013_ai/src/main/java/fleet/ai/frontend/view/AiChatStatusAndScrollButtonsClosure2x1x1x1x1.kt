/*
 * Draws the chat status button for the given assistant tab, centred inside a box. The box and the
 * button are both called on the same received context.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import elnovia.ElnoviaContext

internal class AiChatStatusAndScrollButtonsClosure2x1x1x1x1(
  private val tabEntity: AiAssistantTabEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    withModifier.Box(
      contentAlignment = Alignment.Center,
      content = {
        withModifier.chatStatusButton(
          assistantTabEntity = tabEntity,
        )
      }
    )
  }
}
