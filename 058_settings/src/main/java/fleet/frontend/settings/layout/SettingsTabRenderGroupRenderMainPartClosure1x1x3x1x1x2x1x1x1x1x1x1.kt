/*
 * Handler that runs a saga on the plugin scope: it reads the setting's current value from the lazy
 * document, hands it with the default to changePropertyGeneric through the JSON changer, then
 * stores the default in resetCommand.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.changer.changePropertyGeneric
import fleet.frontend.settings.changer.jsonSettingsChanger
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

internal class SettingsTabRenderGroupRenderMainPartClosure1x1x3x1x1x2x1x1x1x1x1x1(private val pluginScope: PluginScope, private val settingsKey: SettingsKey<*>, private val lazyDocument: LazySettingsDocument, private val defaultValue: Any?, private val resetCommand: StateCell<Any?>) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      val value = lazyQuerySettingsKey(settingsKey, lazyDocument)
      changePropertyGeneric(jsonSettingsChanger, lazyDocument.getOrCreateDocument(), settingsKey, value, defaultValue)
      // Runs after changePropertyGeneric in the same saga, so the cell holds the default only once
      // the change call has returned.
      resetCommand set defaultValue
    }
  }
}
