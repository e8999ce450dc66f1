package fleet.plugins.misc.frontend.settings

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class SettingsEPDropDownListWithCustomMappingClosure8x2x1x1(
  private val pluginScope: PluginScope, private val setter: suspend (Any) -> Unit,
) : (HandlerScope, Any) -> Unit {
  /**
   * The setter can suspend, so it runs in a saga and this handler returns before the value is
   * stored.
   */
  override fun invoke(dropDownList: HandlerScope, chosen: Any) {
    pluginScope.saga {
      setter(chosen)
    }
  }
}
