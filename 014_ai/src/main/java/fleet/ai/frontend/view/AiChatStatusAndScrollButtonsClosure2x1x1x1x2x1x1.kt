/*
 * Composable box-scope function that applies fillMaxHeight through withModifier. It forwards its
 * scroll state, tab and scroll-to-end cell to a nested function.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import elnovia.StateCell
import elnovia.ui.core.ScrollState
import elnovia.ui.withModifier

internal class AiChatStatusAndScrollButtonsClosure2x1x1x1x2x1x1(
  private val scrollModel: StateCell<ScrollState>,
  private val tabEntity: AiAssistantTabEntity,
  private val scrollToTheEndCommand: StateCell<Unit?>,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // The three constructor values are passed on unchanged and in the same order. No state is read
    // at this level, so any reading happens in the nested function.
    boxScope.withModifier(
      Modifier.fillMaxHeight(),
      AiChatStatusAndScrollButtonsClosure2x1x1x1x2x1x1x1(scrollModel, tabEntity, scrollToTheEndCommand),
    )
  }
}
