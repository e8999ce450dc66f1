/*
 * Wraps another goto provider factory and delegates every member to it except createProvider. That
 * method runs the wrapped factory's createProvider with LocalPluginScope set to the supplied
 * plugin scope.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.frontend.LocalPluginScope
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

class GotoApiGotoProviderFactoryClosure1x1 internal constructor(
  private val factory: GotoProviderFactory<*>,
  private val pluginScope: PluginScope,
) : GotoProviderFactory<Any> by factory as GotoProviderFactory<Any> {

  /**
   * The provided scope applies only inside this call, so the wrapped factory's composable reads
   * this pluginScope from LocalPluginScope.
   */
  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<Any> =
    CompositionLocalProvider(
      LocalPluginScope provides pluginScope,
    ) {
      with(factory) {
        createProvider(actionContext)
      } as GotoProvider<Any>
    }
}
