/*
 * Holds a snapshot of plugin-management data, plus a mutable builder that assembles it in steps.
 * Callers chain setters on the builder, each of which returns the same builder, and then call
 * build. Build returns a state only once query, applied config and workspace config are all set.
 * Missing requested configurations fall back to RequestedPluginConfiguration.EMPTY and missing
 * in-progress plugins fall back to an empty set, while the proposed update and featured list may
 * stay null.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.bundles.RequestedPluginConfiguration
import fleet.bundles.ResolvedPluginsConfig

/**
 * workspaceUpdateProposedConfig and featuredPlugins are the only nullable fields, and build passes
 * them through unchanged.
 */
internal data class PluginManagementState(
  val query: String,
  val appliedConfig: ResolvedPluginsConfig,
  val workspaceConfig: ResolvedPluginsConfig,
  val requestedGlobalPlugins: RequestedPluginConfiguration,
  val requestedWorkspacePlugins: RequestedPluginConfiguration,
  val workspaceUpdateProposedConfig: ResolvedPluginsConfig?,
  val featuredPlugins: List<BasicPluginInfo>?,
  val pluginsUnderProgress: Set<PluginName>,
) {
  /**
   * Every field starts null so that build can tell which parts have not been supplied yet.
   */
  data class Builder(
    private var query: String? = null,
    private var appliedConfig: ResolvedPluginsConfig? = null,
    private var workspaceConfig: ResolvedPluginsConfig? = null,
    private var requestedGlobalPlugins: RequestedPluginConfiguration? = null,
    private var requestedWorkspacePlugins: RequestedPluginConfiguration? = null,
    private var workspaceUpdateProposedConfig: ResolvedPluginsConfig? = null,
    private var featuredPlugins: List<BasicPluginInfo>? = null,
    private var pluginsUnderProgress: Set<PluginName>? = null
  ) {
    fun query(query: String) = apply { this.query = query }

    /**
     * Passing null clears a value set earlier, so build returns null again until it is set.
     */
    fun appliedConfig(appliedConfig: ResolvedPluginsConfig?) = apply { this.appliedConfig = appliedConfig }

    fun workspaceConfig(workspaceConfig: ResolvedPluginsConfig?) = apply { this.workspaceConfig = workspaceConfig }

    fun requestedGlobalPlugins(requestedGlobalPlugins: RequestedPluginConfiguration?) = apply { this.requestedGlobalPlugins = requestedGlobalPlugins }

    fun requestedWorkspacePlugins(requestedWorkspacePlugins: RequestedPluginConfiguration?) = apply { this.requestedWorkspacePlugins = requestedWorkspacePlugins }
    fun workspaceUpdate(workspaceUpdateProposedConfig: ResolvedPluginsConfig?) = apply { this.workspaceUpdateProposedConfig = workspaceUpdateProposedConfig }
    /**
     * Stores into featuredPlugins, which build passes on as the state's featuredPlugins.
     */
    fun promotedPlugins(promotedPlugins: List<BasicPluginInfo>?) = apply { this.featuredPlugins = promotedPlugins }
    fun pluginsUnderProgress(pluginsUnderProgress: Set<PluginName>) = apply { this.pluginsUnderProgress = pluginsUnderProgress }


    /**
     * Example: with only query and both configs set, the state gets EMPTY requests, an empty
     * progress set and null for the update and the featured list; without workspaceConfig the
     * result is null.
     */
    fun build(): PluginManagementState? {
      // Copying the vars into locals lets the null checks below smart-cast them to non-null types.
      val query = this.query
      val appliedConfig = this.appliedConfig
      val workspaceConfig = this.workspaceConfig
      val requestedGlobalPlugins = this.requestedGlobalPlugins ?: RequestedPluginConfiguration.EMPTY
      val requestedWorkspacePlugins = this.requestedWorkspacePlugins ?: RequestedPluginConfiguration.EMPTY
      val promotedPlugins = featuredPlugins
      val pluginsUnderProgress = this.pluginsUnderProgress ?: emptySet()
      return if (query != null && appliedConfig != null && workspaceConfig != null) {
        PluginManagementState(
          query,
          appliedConfig,
          workspaceConfig,
          requestedGlobalPlugins,
          requestedWorkspacePlugins,
          workspaceUpdateProposedConfig,
          promotedPlugins,
          pluginsUnderProgress)

      }
      else null
    }
  }

}
