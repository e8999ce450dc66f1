package fleet.authentication

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

/**
 * The Log Out item: asks for confirmation in the plugin scope, outside the menu callback.
 */
internal class FleetAuthenticationViewProfilePopupItemsClosure1x1(
  private val pluginScope: PluginScope,
  private val windowEntity: WindowEntity,
  private val user: JbaUser,
) : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    pluginScope.launch(block = FleetAuthenticationViewProfilePopupItemsClosure1x1x1(windowEntity, user))
  }
}
