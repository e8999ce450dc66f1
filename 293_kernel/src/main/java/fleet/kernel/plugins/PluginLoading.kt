package fleet.kernel.plugins

import com.jetbrains.rhizomedb.AttributeRegistry
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.setValue
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job

private fun ChangeScope.allEids(): Set<EID> = mut.queryIndex(IndexQuery.Column(AttributeRegistry.typeAttr)).mapTo(HashSet()) { it.eid }

/**
 * Loads [plugin] in this change: makes its [LoadedPluginEntity], a scope that is a child of [parent], runs its
 * [Plugin.load] and records every entity made there as its contribution: in [bundleLayer], the layer of the bundle
 * that the plugin is a part of (so that a contribution's plugin is that bundle, by the bundle's name), else in a layer of its own.
 */
fun ChangeScope.loadPlugin(
  plugin: Plugin<*>,
  parent: CoroutineScope,
  transactor: Transactor,
  source: PluginSource = PluginSource.BUNDLED,
  bundleLayer: PluginLayerEntity? = null,
): LoadedPluginEntity {
  val parentContext = parent.coroutineContext
  val scope = PluginScope(plugin.key, parentContext + SupervisorJob(parentContext.job) +
                                      transactor + CoroutineName(plugin.javaClass.name))
  val entity = new(LoadedPluginEntity) { it: EntityBuilder.Target<LoadedPluginEntity> ->
    it[LoadedPluginEntity.pluginNameAttr] = fleet.bundles.PluginName(plugin.javaClass.name)
    it[LoadedPluginEntity.pluginSourceAttr] = source
    it[LoadedPluginEntity.keyAttr] = plugin.key
    it[LoadedPluginEntity.pluginAttr] = plugin
    it[LoadedPluginEntity.scopeAttr] = scope
  }
  val layer = bundleLayer ?: new(PluginLayerEntity) { it: EntityBuilder.Target<PluginLayerEntity> ->
    it[PluginLayerEntity.pluginAttr] = entity
  }
  val before = allEids()
  val api = try {
    loadInto(plugin, ContributionScopeImpl(this, scope), scope)
  }
  catch (e: Throwable) {
    // A plugin that fails to load leaves nothing behind: its scope, its entities and what it made so far go.
    scope.cancel()
    (allEids() - before + entity.eid + (if (bundleLayer == null) setOf(layer.eid) else emptySet())).filter { entity(it) != null }.forEach { mut.delete(it) }
    throw e
  }
  val contributions = allEids() - before
  mut.setValue(layer.eid, PluginLayerEntity.contributionsAttr.attr, layer.contributions + contributions.mapNotNull { entity(it) })
  if (api != null && api != Unit) mut.setValue(entity.eid, LoadedPluginEntity.apiAttr.attr, api)
  return entity
}

private fun <API> loadInto(plugin: Plugin<API>, contributionScope: ContributionScope, scope: PluginScope): API {
  val outer = loadingPlugin.get()
  loadingPlugin.set(scope)
  try {
    return with(plugin) { contributionScope.load(scope) }
  }
  finally {
    loadingPlugin.set(outer)
  }
}

/** [loadPlugin], or null, with the failure reported, when [plugin] fails to load (it leaves nothing behind then). */
internal fun ChangeScope.loadPluginOrNull(plugin: Plugin<*>, parent: CoroutineScope, transactor: Transactor, source: PluginSource,
                                          bundleLayer: PluginLayerEntity?): LoadedPluginEntity? =
  try {
    loadPlugin(plugin, parent, transactor, source, bundleLayer)
  }
  catch (e: Exception) {
    System.err.println("plugin ${plugin.javaClass.name} failed to load: $e")
    null
  }

/** Loads every plugin of [plugins] in one change; a plugin whose loading fails is left out. */
suspend fun loadPlugins(parent: CoroutineScope, plugins: List<Plugin<*>>, source: PluginSource = PluginSource.BUNDLED): List<LoadedPluginEntity> {
  val transactor = coroutineContext.transactor
  return change {
    plugins.mapNotNull { plugin -> loadPluginOrNull(plugin, parent, transactor, source, null) }
  }
}

/** Unloads the plugin: cancels its scope and deletes its entity with all its contributions. */
fun ChangeScope.unloadPlugin(plugin: LoadedPluginEntity) {
  plugin.scope?.cancel()
  mut.delete(plugin.eid)
}

/** The scope of the loaded plugin whose key is [key]. */
fun findPluginScope(key: Plugin.Key<*>): PluginScope =
  findPluginScopeOrNull(key) ?: error("plugin $key is not loaded")

@JvmName("findPluginScopeOf")
fun Plugin.Key<*>.findPluginScope(): PluginScope = findPluginScope(this)

fun findPluginScopeOrNull(key: Plugin.Key<*>): PluginScope? = LoadedPluginEntity.keyAttr.entity(key)?.scope

/** The API the plugin of [key] gave when it was loaded. */
@Suppress("UNCHECKED_CAST")
fun <API> getApi(key: Plugin.Key<API>): API =
  LoadedPluginEntity.keyAttr.entity(key)?.let { it[LoadedPluginEntity.apiAttr] ?: Unit } as API? ?: error("plugin $key is not loaded")

@JvmName("getApiOf")
fun <API> Plugin.Key<API>.getApi(): API = getApi(this)

inline fun <reified API> getApi(): API =
  LoadedPluginEntity.all().firstNotNullOfOrNull { it[LoadedPluginEntity.apiAttr] as? API } ?: error("no plugin gives ${API::class}")

/** Runs [f] in [changeScope] as contributions of this plugin: what it makes goes away with the plugin. */
fun <T> PluginScope.contribute(changeScope: ChangeScope, f: ContributionScope.() -> T): T {
  val layer = LoadedPluginEntity.keyAttr.entity(key)?.let { PluginLayerEntity.pluginAttr.entity(it) ?: PluginLayerEntity.contributionsAttr.entityOnNonUniqueAttribute(it) }
  val before = changeScope.allEids()
  val outer = loadingPlugin.get()
  loadingPlugin.set(this)
  val result = try {
    ContributionScopeImpl(changeScope, this).f()
  }
  finally {
    loadingPlugin.set(outer)
  }
  if (layer != null) {
    val added = (changeScope.allEids() - before).mapNotNull { entity(it) }
    changeScope.mut.setValue(layer.eid, PluginLayerEntity.contributionsAttr.attr, layer.contributions + added)
  }
  return result
}

/** Makes a change whose entities are contributions of this plugin. */
suspend fun <T> PluginScope.contribute(f: ContributionScope.() -> T): T = change { contribute(this, f) }

/** Suspends until the program has loaded its plugins. */
suspend fun waitForPlugins() {
  fleet.kernel.waitFor { LoadedPluginEntity.all().isNotEmpty() }
}
