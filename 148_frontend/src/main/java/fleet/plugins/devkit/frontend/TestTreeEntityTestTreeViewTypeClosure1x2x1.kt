package fleet.plugins.devkit.frontend

import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle

/**
 * Builds the test tree view, which draws the dumped-tree layout.
 */
internal object TestTreeEntityTestTreeViewTypeClosure1x2x1 : (ViewBuilder<Unit>, ViewHandle<Unit>) -> Renderer {
  override fun invoke(builder: ViewBuilder<Unit>, handle: ViewHandle<Unit>): Renderer =
    builder.Renderer(TestTreeEntityTestTreeViewTypeClosure1x2x1x1)
}
