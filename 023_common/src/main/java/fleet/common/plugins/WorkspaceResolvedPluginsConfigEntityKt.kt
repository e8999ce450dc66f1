/*
 * Turns plugin resolution types into simpler values: a text label for an approval target, the
 * plugin name a resolution problem refers to, and a per-plugin version diff between two resolved
 * configs.
 */
package fleet.common.plugins

import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginResolutionResult
import fleet.bundles.PluginVersion
import fleet.bundles.ResolvedPluginsConfig

fun ApproveTarget.presentation(): String =
  when (this) {
    is ApproveTarget.Commands -> "Commands: $commands"
    is ApproveTarget.Config -> "Config: $config"
  }

/**
 * Keys are plugin names in either config, and each value is the (old, new) version pair, with null
 * on the side that lacks the plugin. Pairs with equal versions are dropped. Example: lhs {a:1,
 * b:2} and rhs {a:1, c:1} give {b:(2,null), c:(null,1)}.
 */
fun diff(lhs: ResolvedPluginsConfig?, rhs: ResolvedPluginsConfig): Map<PluginName, Pair<PluginVersion?, PluginVersion?>> {
  // A null lhs counts as empty, so every rhs plugin shows as added.
  val lhsByName = (lhs?.bundlesToLoad ?: listOf()).associateBy(PluginDescriptor::name, PluginDescriptor::version)
  val rhsByName = rhs.bundlesToLoad.associateBy(PluginDescriptor::name, PluginDescriptor::version)
  val keys = lhsByName.keys + rhsByName.keys
  return keys.associateWith { key -> lhsByName[key] to rhsByName[key] }.filter { (_, v) ->
    v.first != v.second
  }
}

/** [diff] from this config to [rhs]. */
@JvmName("diffFrom")
fun ResolvedPluginsConfig?.diff(rhs: ResolvedPluginsConfig): Map<PluginName, Pair<PluginVersion?, PluginVersion?>> = diff(this, rhs)


fun PluginResolutionResult.Problem.name(): PluginName =
  when (this) {
    is PluginResolutionResult.Problem.Conflict -> this.pluginName
    is PluginResolutionResult.Problem.PluginNotFound -> this.name
  }
