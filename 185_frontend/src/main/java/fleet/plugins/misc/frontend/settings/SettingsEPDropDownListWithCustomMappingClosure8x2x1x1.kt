/*
 * Handles a drop-down choice by starting a saga in the plugin scope that runs the suspending
 * setter with the chosen value.
 */
package fleet.plugins.misc.frontend.settings

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class SettingsEPDropDownListWithCustomMappingClosure8x2x1x1<T>(
  private val pluginScope: PluginScope, private val setter: suspend (T) -> Unit,
) : (HandlerScope, T) -> Unit {
  override fun invoke(dropDownList: HandlerScope, chosen: T) {
    pluginScope.saga {
      setter(chosen)
    }
  }
}
