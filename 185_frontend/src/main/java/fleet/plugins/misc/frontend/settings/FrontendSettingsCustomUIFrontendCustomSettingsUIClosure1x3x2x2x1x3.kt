/*
 * Responds to a theme selection: a non-null item starts a saga in the plugin scope that switches
 * to that theme's id, and a null item does nothing.
 */
package fleet.plugins.misc.frontend.settings

import fleet.dock.api.ThemeId
import fleet.frontend.theme.ThemeEntity
import fleet.frontend.theme.switchToTheme
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x2x1x3(
  private val pluginScope: PluginScope
) : Function2<HandlerScope, ThemeEntity?, Unit> {

  override fun invoke(dropDownList: HandlerScope, item: ThemeEntity?) {
    if (item != null) {
      // The switch runs inside the saga, not directly in the handler.
      pluginScope.saga {
        val themeId: ThemeId = item.themeId
        switchToTheme(themeId)
      }
    }
  }
}
