package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.setValue
import fleet.bundles.LayerSelector
import fleet.bundles.PluginDescriptor
import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.DurableEntityType
import fleet.kernel.Transactor
import fleet.rpc.core.Serialization
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** The plugins configuration this database runs with; one at most. */
data class AppliedPluginsConfig(override val eid: EID) : Entity {
  companion object : DurableEntityType<AppliedPluginsConfig>(AppliedPluginsConfig::class, ::AppliedPluginsConfig) {
    val pluginsConfigAttr = requiredValue("pluginsConfig", ResolvedPluginsConfig.serializer())
  }

  var pluginsConfig: ResolvedPluginsConfig by pluginsConfigAttr
}

/** One layer of a plugin bundle, read from its modules: what [loadPluginLayer] loads. */
data class LoadedPluginLayer(
  val modules: List<Module>,
  val moduleLayer: ModuleLayer?,
  val entityClasses: List<KClass<*>>,
  val plugins: List<Plugin<*>>,
  val selector: LayerSelector,
)

/** Makes the entity of the plugin bundle [descriptor]; its layers are loaded under it with [loadPluginLayer]. */
fun createPluginEntity(changeScope: ChangeScope, descriptor: PluginDescriptor, source: PluginSource): LoadedPluginEntity =
  changeScope.new(LoadedPluginEntity) { it: EntityBuilder.Target<LoadedPluginEntity> ->
    it[LoadedPluginEntity.pluginNameAttr] = descriptor.name
    it[LoadedPluginEntity.descriptorAttr] = descriptor
    it[LoadedPluginEntity.pluginSourceAttr] = source
  }

/**
 * Loads [layer] of [plugin]: makes its entity types known, records the layer under the plugin, and loads every
 * plugin of the layer in a scope that runs in the selector's context under [job]. Deleting [plugin] unloads them.
 */
fun loadPluginLayer(
  changeScope: ChangeScope,
  serialization: Serialization,
  plugin: LoadedPluginEntity,
  selectorContext: SelectorContext,
  job: Job,
  layer: LoadedPluginLayer,
) {
  for (kClass in layer.entityClasses) {
    Class.forName(kClass.java.name, true, kClass.java.classLoader)
  }
  val transactor = selectorContext.context[Transactor] ?: Transactor.currentTransactor() ?: Transactor.processDefault
    ?: error("loading plugin layer ${layer.selector} outside of a transactor")
  val parent = CoroutineScope(selectorContext.context + SupervisorJob(job) + CoroutineName("${plugin.pluginName} ${layer.selector}"))
  with(changeScope) {
    val layerEntity = new(PluginLayerEntity) { it: EntityBuilder.Target<PluginLayerEntity> ->
      it[PluginLayerEntity.pluginAttr] = plugin
    }
    layer.moduleLayer?.let { mut.setValue(layerEntity.eid, PluginLayerEntity.moduleLayerAttr.attr, it) }
    if (layer.modules.isNotEmpty()) mut.setValue(layerEntity.eid, PluginLayerEntity.modulesAttr.attr, layer.modules)
    // Views of one kernel share this database's single state (see withTransactorView): a plugin that another view
    // has loaded there (the common layer of the workspace and of the frontend) is loaded once.
    val loaded = layer.plugins.ifEmpty { classPathPluginsOf(layer) }
      .filter { LoadedPluginEntity.keyAttr.entity(it.key) == null }
      // As in loadPlugins: a plugin whose loading fails is left out, the others of the layer load.
      .mapNotNull { loadPluginOrNull(it, parent, transactor, plugin.pluginSource, layerEntity) }
    mut.setValue(layerEntity.eid, PluginLayerEntity.contributionsAttr.attr, layerEntity.contributions + loaded)
  }
}
