/*
 * A composable render callback that ignores its RenderOptions and draws the test tree layout into
 * the given context.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

internal object TestTreeEntityTestTreeViewTypeClosure1x2x1x1 : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, options: RenderOptions) {
    context.testTreeLayout()
  }
}
