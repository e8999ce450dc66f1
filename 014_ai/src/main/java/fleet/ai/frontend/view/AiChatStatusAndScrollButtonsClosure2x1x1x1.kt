/*
 * Composable closure that fills the given BoxScope with two layers. The first is a full-size,
 * padded area built from the tab entity alone. The second is an overlay Box that holds the scroll
 * controls and gets the scroll model, the tab entity and the scroll-to-end command; the state
 * cells are only passed on here.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiAssistantTabEntity

import elnovia.StateCell
import elnovia.ui.core.ScrollState
import elnovia.ui.withModifier

internal class AiChatStatusAndScrollButtonsClosure2x1x1x1(
  private val tabEntity: AiAssistantTabEntity,
  private val scrollModel: StateCell<ScrollState?>,
  private val scrollToTheEndCommand: StateCell<Unit?>) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {

    // Padding is 12.dp on the left and right and 8.dp on top and bottom.
    boxScope.withModifier(Modifier.fillMaxSize().padding(horizontal = 12.dp).padding(vertical = 8.dp),
                          AiChatStatusAndScrollButtonsClosure2x1x1x1x1(tabEntity))

    // Overlay spanning the parent box, holding the scroll controls
    boxScope.Box(modifier = with(boxScope) { Modifier.matchParentSize() }, propagateMinConstraints = true) {
      // The 12.dp end padding matches the horizontal padding of the status area above.
      withModifier(Modifier.fillMaxSize().padding(end = 12.dp),
                   AiChatStatusAndScrollButtonsClosure2x1x1x1x2x1(scrollModel, tabEntity, scrollToTheEndCommand))
    }

  }
}
