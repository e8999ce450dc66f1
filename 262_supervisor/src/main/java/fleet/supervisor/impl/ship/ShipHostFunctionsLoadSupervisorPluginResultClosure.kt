/*
 * Finds the entity for one plugin name in the database bound to the current thread. It returns the
 * single LoadedPluginEntity with that name, or, when none exists, an entity looked up by the same
 * name on the WorkspacePluginsResolutionProblemEntity attribute.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.bundles.PluginName
import fleet.common.plugins.WorkspacePluginsResolutionProblemEntity
import fleet.kernel.plugins.LoadedPluginEntity

internal class ShipHostFunctionsLoadSupervisorPluginResultClosure(private val pluginName: PluginName) : Function0<Entity?> {
  public override operator fun invoke(): Entity? {
    val prop = LoadedPluginEntity::pluginName
    var single: Any?
    var found: Boolean
    single = null
    found = false
    // Allows at most one match: a second match throws IllegalArgumentException listing both
    // elements, the property and the searched name.
    for (element in lookupImpl(DbContext.threadBound.impl, prop, pluginName, LoadedPluginEntity::class) as Iterable<*>) {
      if (found) {
        throw IllegalArgumentException("Collection contains more than one matching element: ${single}, ${element}  searched prop ${prop} and value ${pluginName}")
      }
      single = element
      found = true
    }
    // When nothing matched, single is still null, so the fallback below runs.
    val entity = single as LoadedPluginEntity?
    // no loaded plugin yet: fall back to a resolution problem reported for this plugin name
    return entity ?: entityOnNonUniqueAttribute(WorkspacePluginsResolutionProblemEntity.pluginNameAttr, this.pluginName)
  }
}
