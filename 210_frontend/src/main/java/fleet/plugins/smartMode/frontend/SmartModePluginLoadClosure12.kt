package fleet.plugins.smartMode.frontend

import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import fleet.kernel.plugins.PluginScope

/**
 * Builds the "Invalidate Code Engine Caches" action: its presenter is decided each time it is shown.
 */
internal class SmartModePluginLoadClosure12(private val pluginScope: PluginScope) : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter = builder.dynamic(SmartModePluginLoadClosure12x1(pluginScope))
}
