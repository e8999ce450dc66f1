/*
 * Renders one console by calling renderDebugConsoleView on the given context with the entity
 * captured when the view was opened.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal class RegisterDebugConsoleRenderer(
  private val entity: DebugConsoleEntity,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(elnoviaContext: ElnoviaContext, renderOptions: RenderOptions) {
    elnoviaContext.renderDebugConsoleView(entity)
  }
}
