/*
 * Sets up each console view's layout id, closing policy and navigation, then returns a renderer
 * bound to its entity.
 */
package fleet.frontend.debug

import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.setupToolClosingPolicy

internal class RegisterDebugConsoleView(
  private val entity: DebugConsoleEntity,
) : (ViewBuilder<Unit>, ViewHandle<Unit>) -> Renderer {
  override fun invoke(viewBuilder: ViewBuilder<Unit>, viewHandle: ViewHandle<Unit>): Renderer {
    // The id comes from the entity class's name, so every console view gets the same layout id.
    viewBuilder.sharedLayoutId = SharedLayoutId(DebugConsoleEntity::class.toString())
    viewBuilder.setupToolClosingPolicy()
    viewBuilder.navigationSupport(RegisterDebugConsoleNavigationFactory)
    return viewBuilder.Renderer(RegisterDebugConsoleRenderer(entity))
  }
}
