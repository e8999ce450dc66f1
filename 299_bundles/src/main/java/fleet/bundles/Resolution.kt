package fleet.bundles

/** Plugins chosen, and why others could not be. */
data class PluginResolutionResult(val config: ResolvedPluginsConfig, val problems: List<Problem>) {
  sealed class Problem {
    /** No version of [name] fits the ship and what was asked. */
    data class PluginNotFound(val name: PluginName, val version: PluginVersion?) : Problem()

    /** [pluginName] is needed at [required] or later by [requiredBy], but [chosen] was chosen or it is forbidden. */
    data class Conflict(val pluginName: PluginName, val requiredBy: PluginName?, val required: PluginVersion?, val chosen: PluginVersion?) : Problem()
  }
}

/**
 * Chooses the plugins that [config] asks for and those they need, each at the highest version in
 * [repository] that works with [shipVersion] and is at least what every asker needs (exactly the
 * requested one when a version was given). With [frontendOnly], only front-end-only plugins are kept.
 */
suspend fun resolveWorkspacePlugins(
  config: PluginsConfig,
  shipVersion: PluginVersion,
  repository: PluginRepository,
  frontendOnly: Boolean = false,
): PluginResolutionResult {
  val requested = calculateRequestedPlugins(config) ?: RequestedPluginConfiguration.EMPTY
  val chosen = LinkedHashMap<PluginName, PluginDescriptor>()
  val problems = ArrayList<PluginResolutionResult.Problem>()
  val queue = ArrayDeque<Triple<PluginName, PluginVersion?, PluginName?>>()
  requested.requestedVersions.forEach { (name, version) -> queue.add(Triple(name, version, null)) }

  fun fits(d: PluginDescriptor) = d.compatibleShipVersionRange?.let { shipVersion in it } ?: true

  while (queue.isNotEmpty()) {
    val (name, version, requiredBy) = queue.removeFirst()
    if (name in requested.forbidInstallation) {
      if (requiredBy != null) problems.add(PluginResolutionResult.Problem.Conflict(name, requiredBy, version, null))
      continue
    }
    val already = chosen[name]
    if (already != null) {
      if (version != null && already.version < version) problems.add(PluginResolutionResult.Problem.Conflict(name, requiredBy, version, already.version))
      continue
    }
    val exact = requiredBy == null && version != null
    val candidate = repository.getPluginVersions(name)
      .filter { fits(it) && (version == null || (if (exact) it.version == version else it.version >= version)) }
      .maxByOrNull { it.version }
    if (candidate == null) {
      problems.add(PluginResolutionResult.Problem.PluginNotFound(name, version))
      continue
    }
    chosen[name] = candidate
    candidate.deps.forEach { (dep, min) -> queue.add(Triple(dep, min, name)) }
  }
  val bundles = chosen.values.filter { !frontendOnly || it.isFrontendOnly }
  return PluginResolutionResult(ResolvedPluginsConfig(bundles.sortedBy { it.name }, shipVersion), problems)
}

/**
 * Like [resolveWorkspacePlugins] for front-end-only plugins, where plugins that [trustedBackends]
 * already loads are taken as they are there.
 */
suspend fun resolveFrontendOnlyPlugins(
  config: PluginsConfig,
  shipVersion: PluginVersion,
  repository: PluginRepository,
  trustedBackends: ResolvedPluginsConfig,
): PluginResolutionResult {
  val backend = trustedBackends.bundlesToLoad.associateBy { it.name }
  val withBackends = object : PluginRepository {
    override suspend fun getPluginVersions(name: PluginName): List<PluginDescriptor> =
      backend[name]?.let { listOf(it) } ?: repository.getPluginVersions(name)
  }
  val all = resolveWorkspacePlugins(config, shipVersion, withBackends, frontendOnly = false)
  return all.copy(config = ResolvedPluginsConfig(all.config.bundlesToLoad.filter { it.isFrontendOnly && it.name !in backend }, shipVersion))
}
