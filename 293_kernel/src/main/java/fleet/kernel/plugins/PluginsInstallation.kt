package fleet.kernel.plugins

import com.jetbrains.rhizomedb.entities
import fleet.bundles.CoordinatesResolution
import fleet.bundles.LayerSelector
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.ResolvedPluginsConfig
import fleet.bundles.resolveParts
import fleet.codecache.ModuleLayerLoader
import fleet.kernel.change
import fleet.rpc.core.Serialization
import fleet.util.modules.ModuleInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Installs the plugins of each config that [configFlow] (or [pf], configs with their reload requests) gives (recorded as
 * the database's [AppliedPluginsConfig]): the plugins of a bundle that a later config no longer loads are unloaded, those
 * it adds are installed. For each plugin, each of its layers in [desiredLayers] (else [alreadyInstalledLayers], else
 * the layers of [selectorContexts]) has its modules resolved with [coordinatesResolution], loaded by [loader] above
 * [parentLayers] (or [maxPlugins], else the boot layer), and its plugins loaded into the kernel in that layer's
 * [SelectorContext]. Then [installCompletion] (or [body]) runs; with [async] it runs at once, while the plugins install
 * beside it, else once the first config's plugins are installed. The plugins stay loaded as long as the caller's job
 * lives.
 */
suspend fun <T> pluginsInstallation(
  configFlow: Flow<ResolvedPluginsConfig>? = null,
  coordinatesResolution: CoordinatesResolution? = null,
  loader: ModuleLayerLoader,
  dockModuleLayerLoader: ((Any?, Set<ModuleInfo>) -> ModuleLayer)? = null,
  parentLayers: List<ModuleLayer>? = null,
  selectorContexts: Map<LayerSelector, SelectorContext>? = null,
  alreadyInstalledLayers: Set<LayerSelector>? = null,
  async: Boolean = false,
  pf: Flow<Pair<ResolvedPluginsConfig, Set<PluginReloadRequest>>>? = null,
  pluginCoordinatesResolution: CoordinatesResolution? = null,
  dockLoader: ((Any?, Set<ModuleInfo>) -> ModuleLayer)? = null,
  maxPlugins: List<ModuleLayer>? = null,
  middlewares: Map<LayerSelector, SelectorContext>? = null,
  desiredLayers: Set<LayerSelector>? = null,
  greedyPluginLoading: Boolean = false,
  installCompletion: (suspend CoroutineScope.() -> T)? = null,
  body: (suspend CoroutineScope.() -> T)? = null,
): T = coroutineScope {
  val configs = requireNotNull(configFlow ?: pf?.map { it.first }) { "pluginsInstallation needs a config flow" }
  val resolution = requireNotNull(coordinatesResolution ?: pluginCoordinatesResolution) { "pluginsInstallation needs a coordinates resolution" }
  val contexts = selectorContexts ?: middlewares ?: emptyMap()
  val layers = desiredLayers ?: alreadyInstalledLayers ?: contexts.keys
  val parents = parentLayers ?: maxPlugins ?: listOf(ModuleLayer.boot())
  val then = requireNotNull(installCompletion ?: body) { "pluginsInstallation needs a body" }
  val job = requireNotNull(currentCoroutineContext()[Job])
  // The bundles this installation loaded, by the descriptor they were loaded with.
  val installed = HashMap<PluginDescriptor, LoadedPluginEntity>()
  val firstInstalled = CompletableDeferred<Unit>()
  val following = launch {
    configs.collect { config ->
      change {
        AppliedPluginsConfig.singleOrNull()?.let { it.pluginsConfig = config }
        ?: new(AppliedPluginsConfig) { it[AppliedPluginsConfig.pluginsConfigAttr] = config }
      }
      // A bundle that the new config no longer loads (or loads in another version) is unloaded with its plugins.
      val dropped = installed.keys - config.bundlesToLoad.toSet()
      if (dropped.isNotEmpty()) change {
        for (bundle in dropped.mapNotNull { installed.remove(it) }) {
          PluginLayerEntity.pluginAttr.entities(bundle).flatMap { it.contributions }.filterIsInstance<LoadedPluginEntity>().forEach { unloadPlugin(it) }
          unloadPlugin(bundle)
        }
      }
      for (descriptor in dependencyOrder(config.bundlesToLoad.filter { it !in installed })) {
        installPlugin(descriptor, resolution, loader, parents, layers, contexts, job)?.let { installed[descriptor] = it }
      }
      firstInstalled.complete(Unit)
    }
  }
  if (!async) {
    firstInstalled.await()
  }
  try {
    then()
  }
  finally {
    following.cancel()
  }
}

/** [bundles], each after those of them that it depends on (a cycle is broken where it is met). */
private fun dependencyOrder(bundles: List<PluginDescriptor>): List<PluginDescriptor> {
  val byName = bundles.associateBy { it.name }
  val ordered = LinkedHashMap<PluginName, PluginDescriptor>()
  val visiting = HashSet<PluginName>()
  fun visit(descriptor: PluginDescriptor) {
    if (descriptor.name in ordered || !visiting.add(descriptor.name)) return
    descriptor.deps.keys.mapNotNull { byName[it] }.forEach(::visit)
    ordered[descriptor.name] = descriptor
  }
  bundles.forEach(::visit)
  return ordered.values.toList()
}

private suspend fun installPlugin(
  descriptor: PluginDescriptor,
  resolution: CoordinatesResolution,
  loader: ModuleLayerLoader,
  parents: List<ModuleLayer>,
  layers: Set<LayerSelector>,
  contexts: Map<LayerSelector, SelectorContext>,
  job: Job,
): LoadedPluginEntity? {
  val parts = resolveParts(resolution, descriptor)
  val loaded = parts.layers.filterKeys { it in layers }.map { (selector, layer) ->
    // A layer with no module path is of a bundle whose classes are on the class path (see classPathPluginSet).
    if (layer.modulePath.isEmpty()) return@map LoadedPluginLayer(emptyList(), null, emptyList(), classPathPluginsIn(layer.modules), selector)
    val modulePath = layer.modulePath.map { ModuleInfo.Path(resolution.resolve(it.coordinates).toString()) }
    val moduleLayer = loader.load(parents, modulePath)
    val names = layer.modules.ifEmpty { layer.modulePath.map { it.name }.toSet() }
    val modules = names.mapNotNull { moduleLayer.findModule(it).orElse(null) }
    LoadedPluginLayer(modules, moduleLayer, emptyList(), modules.flatMap(::collectPlugins), selector)
  }
  if (loaded.isEmpty()) return null
  return change {
    val plugin = createPluginEntity(this, descriptor, PluginSource.EXTERNAL)
    for (layer in loaded) {
      loadPluginLayer(this, Serialization(), plugin, contexts[layer.selector] ?: SelectorContext(), job, layer)
    }
    plugin
  }
}
