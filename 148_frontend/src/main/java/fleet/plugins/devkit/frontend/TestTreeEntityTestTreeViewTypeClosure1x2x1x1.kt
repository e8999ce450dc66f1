package fleet.plugins.devkit.frontend

import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

/**
 * Render callback for the view; it ignores the render options and always draws the dumped-tree
 * layout.
 */
internal object TestTreeEntityTestTreeViewTypeClosure1x2x1x1 : (ElnoviaContext, RenderOptions) -> Unit {
  override fun invoke(context: ElnoviaContext, options: RenderOptions) {
    context.testTreeLayout()
  }
}
