package fleet.language.go

import elnovia.ui.events.HandlerScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

/** Opens settings.json at the goimports arguments in a saga of the plugin, so it outlives the clicked link. */
internal class GoPluginLoadClosure2x1x1x1x1x1(
  private val pluginScope: PluginScope,
  private val lazyDocument: LazySettingsDocument,
  private val window: WindowEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    pluginScope.saga(body = GoPluginLoadClosure2x1x1x1x1x1x1(lazyDocument, window))
  }
}
