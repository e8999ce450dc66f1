/*
 * Registers the Go compiler, goimports arguments and goimports enabled settings with the registrar
 * passed to invoke. Only the enabled flag gets a UI entry, placed in the tools group and drawn as
 * a checkbox whose details hold a link that starts a saga in the plugin scope.
 */
package fleet.language.go

import androidx.compose.runtime.Composable

import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.go.common.goCompilersSettingKey
import fleet.go.common.goImportsArgumentsSettingsKey
import fleet.go.common.goImportsEnabledSettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.misc.frontend.settings.checkboxWithDetails
import elnovia.ui.text.Link

class GoPluginLoadClosure2(private val pluginScope: PluginScope) : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(goCompilersSettingKey)

    settings.setting(goImportsArgumentsSettingsKey)

    settings.setting(goImportsEnabledSettingsKey) {
      ui {
        presentableName = "Enable on the fly files formatting with goimports tool"
        group = SettingsGroups.tools

        // The window entity is read here while rendering, so the link's click handler can use the
        // captured value later.
        renderer { lazyDocument, matcher, _ ->
          val windowEntity = localWindowEntity.current
          checkboxWithDetails(goImportsEnabledSettingsKey, lazyDocument, matcher) {
            Link("Edit goimports arguments in settings.json") {
              pluginScope.saga(body = GoPluginLoadClosure2x1x1x1x1x1x1(lazyDocument, windowEntity))
            }
          }
        }
      }
    }
  }
}
