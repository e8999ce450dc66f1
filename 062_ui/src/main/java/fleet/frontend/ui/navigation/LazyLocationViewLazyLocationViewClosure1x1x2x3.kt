/*
 * Wraps a tab entity as a composable render callback that draws the lazy-location view with
 * whatever render options it receives.
 */
package fleet.frontend.ui.navigation

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

internal class LazyLocationViewLazyLocationViewClosure1x1x2x3(
  private val tabEntity: LazyLocationViewTabEntity,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, options: RenderOptions) {
    context.lazyLocationView(options, tabEntity)
  }
}
