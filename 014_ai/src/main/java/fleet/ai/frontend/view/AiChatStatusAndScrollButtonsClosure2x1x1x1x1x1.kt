/*
 * Composable box-scope function that renders the chat status button for one tab. It casts its
 * BoxScope to ElnoviaContext, so callers must pass a scope that is one.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import elnovia.ElnoviaContext

internal class AiChatStatusAndScrollButtonsClosure2x1x1x1x1x1(
  private val tabEntity: AiAssistantTabEntity,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).chatStatusButton(tabEntity)
  }
}
