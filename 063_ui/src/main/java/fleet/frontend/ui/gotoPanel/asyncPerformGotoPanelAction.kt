package fleet.frontend.ui.gotoPanel

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

/**
 * Opens the goto panel on [scopes], the first being the base provider, as [asyncPerformGotoPanelAction] does for
 * provider ids, without waiting: the providers are looked up among the contributed ones by the factories themselves.
 */
fun PluginScope.asyncPerformGotoPanelAction(scopes: List<GotoProviderFactory<*>>, actionContext: ActionContext): Job {
  val pluginScope = this
  return launch {
    val providerIds = pluginScope.changeAsync {
      scopes.mapNotNull { scope -> GotoProviderFactoryEntity.all().firstOrNull { it.factory == scope }?.factoryId }
    }.await()
    asyncPerformGotoPanelAction(providerIds, pluginScope, actionContext)
  }
}
