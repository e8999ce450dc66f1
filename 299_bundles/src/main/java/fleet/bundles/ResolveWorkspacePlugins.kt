package fleet.bundles

/**
 * Like [resolveWorkspacePlugins] for a repository that may be missing: without one no plugin can be
 * found, so every requested plugin is reported as not found.
 */
suspend fun resolveWorkspacePlugins(
  config: PluginsConfig,
  shipVersion: PluginVersion,
  repository: PluginRepository?,
): PluginResolutionResult {
  val source = repository ?: object : PluginRepository {
    override suspend fun getPluginVersions(name: PluginName): List<PluginDescriptor> = emptyList()
  }
  return resolveWorkspacePlugins(config, shipVersion, source, frontendOnly = false)
}
