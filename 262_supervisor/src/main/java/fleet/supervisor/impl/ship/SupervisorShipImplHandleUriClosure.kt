/*
 * Routes a URI to a plugin: the authority names the plugin to load, and the handler of its first
 * URI handler contribution receives the path and query parameters, while the given scope goes
 * unused.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.entities
import fleet.bundles.PluginName
import fleet.kernel.plugins.PluginLayerEntity
import fleet.supervisor.api.UriHandlerEntity
import kotlinx.coroutines.CoroutineScope

internal class SupervisorShipImplHandleUriClosure(
  private val authority: String,
  private val path: String?,
  private val queryParams: Map<String, String?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val supervisorPlugin = loadSupervisorPlugin(PluginName(authority))
    // the first layer of the plugin that contributes a URI handler wins
    val commandFromEntities = (entities(PluginLayerEntity.pluginAttr, supervisorPlugin).firstNotNullOfOrNull { layer ->
      layer.contributions.firstOrNull { it is UriHandlerEntity }
    } as UriHandlerEntity?)?.handler

    // A plugin with no URI handler in any of its layers fails here with an error naming the
    // authority.
    val command = commandFromEntities ?: error("Unknown command: $authority")
    command.handle(path, queryParams)
  }
}
