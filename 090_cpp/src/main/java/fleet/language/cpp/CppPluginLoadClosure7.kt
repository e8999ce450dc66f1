/*
 * Applies the C++ UI settings to a settings registrar, using the plugin scope captured at
 * construction.
 */
package fleet.language.cpp

import fleet.frontend.settings.SettingsRegistrar
import fleet.kernel.plugins.PluginScope

internal class CppPluginLoadClosure7(private val pluginScope: PluginScope) : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.cppUiSettings(pluginScope)
  }
}
