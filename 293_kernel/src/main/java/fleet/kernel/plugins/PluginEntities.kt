package fleet.kernel.plugins

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import kotlinx.serialization.Serializable

/** A plugin the program has loaded. Deleting it unloads the plugin with its contributions. */
data class LoadedPluginEntity(override val eid: EID) : Entity {
  companion object : EntityType<LoadedPluginEntity>(LoadedPluginEntity::class, ::LoadedPluginEntity) {
    val pluginNameAttr = requiredTransient<PluginName>("pluginName", Indexing.INDEXED)
    val pluginSourceAttr = requiredTransient<PluginSource>("pluginSource", Indexing.INDEXED)
    val keyAttr = optionalTransient<Plugin.Key<*>>("key", Indexing.UNIQUE)
    val pluginAttr = optionalTransient<Plugin<*>>("plugin")
    val scopeAttr = optionalTransient<PluginScope>("scope")
    val apiAttr = optionalTransient<Any>("api")
    val descriptorAttr = optionalTransient<PluginDescriptor>("descriptor")
    val errorAttr = optionalTransient<Throwable>("error")
  }

  var pluginName: PluginName by pluginNameAttr
  val name: String get() = pluginName.name
  val pluginSource: PluginSource get() = this[pluginSourceAttr]
  val source: PluginSource get() = pluginSource
  val key: Plugin.Key<*>? get() = this[keyAttr]
  /** The plugin object loaded, for a plugin loaded from its class. */
  val pluginInstance: Plugin<*>? get() = this[pluginAttr]
  /** What the plugin is: its descriptor, or for a plugin loaded from its class alone one made of its name. */
  val plugin: PluginDescriptor get() = this[descriptorAttr] ?: descriptor ?: PluginDescriptor(pluginName, PluginVersion(0, 0, 0))
  val scope: PluginScope? get() = this[scopeAttr]
  /** Why the plugin failed to load or run, or null while it works. */
  val error: Throwable? get() = this[errorAttr]
}

/** The part of a loaded plugin that holds its contributions; deleted with its plugin, and they with it. */
data class PluginLayerEntity(override val eid: EID) : Entity {
  companion object : EntityType<PluginLayerEntity>(PluginLayerEntity::class, ::PluginLayerEntity) {
    val pluginAttr = requiredRef<LoadedPluginEntity>("plugin", RefFlags.CASCADE_DELETE_BY)
    val contributionsAttr = manyRef<Entity>("contributions", RefFlags.CASCADE_DELETE)
    val moduleLayerAttr = optionalTransient<ModuleLayer>("moduleLayer")
    val modulesAttr = optionalTransient<List<Module>>("modules")
  }

  val plugin: LoadedPluginEntity get() = this[pluginAttr]
  val contributions: Set<Entity> get() = this[contributionsAttr]
  /** The modules of the layer, whose resources the plugin ships; none for a layer whose classes are on the class path. */
  val modules: List<Module> get() = this[modulesAttr] ?: emptyList()
}

/** Which plugin an entity was contributed by. */
@Serializable
data class PluginInfo(val pluginName: String)

/** An entity that remembers the plugin that made it. */
interface PluginAwareEntity : Entity {
  val pluginInfo: PluginInfo?
}
