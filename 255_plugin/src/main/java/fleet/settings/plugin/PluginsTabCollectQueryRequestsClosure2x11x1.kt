/*
 * Builds the plugin tab's category lists from a snapshot of PluginManagementState and the current
 * search query, then passes them to pluginsTab through withEntities. invoke diffs the applied
 * config against the workspace config, and the workspace config against any proposed workspace
 * update, to find pending items, which are then kept out of the other lists. It then builds Item
 * lists for installed and bundled plugins. A blank query yields separate sections: pending
 * changes, Installed, Featured and Bundled. Any other query asks marketplaceClient for matches,
 * emits their names to the last-update and icon request flows, and merges everything into one
 * "Results" category. The companion turns BasicPluginInfo into an Item by working out its
 * installed and required states.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.bundles.RequestedPluginConfiguration
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.WorkspaceConfigUpdateEntity
import fleet.common.plugins.bundledPluginSet
import fleet.common.plugins.diff
import fleet.common.plugins.union
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.settings.plugin.PluginListItem.Category
import fleet.settings.plugin.PluginListItem.Item
import fleet.settings.plugin.PluginListItem.NewConfigurationItem
import fleet.settings.plugin.marketplace.MarketplaceClient
import fleet.util.async.catching
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ResponseException
import java.nio.channels.UnresolvedAddressException
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import elnovia.StateCell

/**
 * Each run of invoke reads state afresh, so the lists always reflect the state and query at the
 * moment it runs; the flows and marketplaceClient are the only side channels it writes to or
 * calls.
 */
internal class PluginsTabCollectQueryRequestsClosure2x11x1(
  private val state: PluginManagementState,
  private val trustedRepo: StateFlow<PluginSet>,
  private val installedVersionsState: StateCell<PersistentMap<PluginName, PluginVersion>>,
  private val pluginsTab: PluginsTab,
  private val pluginScope: PluginScope,
  private val reviewsRequestMutableFlow: MutableSharedFlow<PluginName>,
  private val iconRequestMutableStateFlow: MutableStateFlow<Set<PluginName>>,
  private val marketplaceClient: MarketplaceClient,
  private val hiddenBundledPlugins: Set<PluginName>,
  private val lastUpdateRequestMutableFlow: MutableSharedFlow<PluginName>,
) : suspend (CoroutineScope) -> Unit {
  /**
   * Fields of state are copied into locals first, so every step below works from the same
   * snapshot.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    val query = state.query
    val appliedConfig = state.appliedConfig
    val workspaceConfig = state.workspaceConfig
    val requestedGlobalPlugins = state.requestedGlobalPlugins
    val requestedWorkspacePlugins = state.requestedWorkspacePlugins

    val workspaceUpdateProposedConfig = state.workspaceUpdateProposedConfig

    // A null featured list counts as empty, so the Featured section is simply left out.
    val featuredPlugins = state.featuredPlugins ?: emptyList()

    val pluginsUnderProgress = state.pluginsUnderProgress

    // Bundled plugins are needed three times over: for the trusted set, for item states and for
    // the Bundled section.
    val bundledPlugins = bundledPluginSet()

    /**
     * Trusted plugins are the bundled plugins together with the trusted repository.
     */
    val trustedPlugins =
      union(
        bundledPlugins,
        trustedRepo.value
      )

    // The context carries the trusted set and is passed to every Item and marketplace item built
    // below.
    val managementContext = PluginManagementContext(trustedPlugins)

    // Maps each loaded workspace bundle to its version; toItem reads an item's current version
    // from this map, giving null for plugins that are not loaded.
    val versionByName = workspaceConfig.bundlesToLoad.associate {
      it.name to it.version
    }

    // Names of every plugin loaded in the workspace; it is used to keep the featured,
    // uninstalled-bundled and marketplace lists to plugins that are not installed.
    val allInstalled = workspaceConfig.bundlesToLoad.map { it.name }.toSet()

    // Each diff entry is a plugin name with a pair of versions, which become the two version
    // arguments of the pending item. The whole list is all-or-nothing: if pending items are A and
    // B and A is in pluginsUnderProgress, the list becomes empty rather than just dropping A.
    val newConfigurationItems = appliedConfig.diff(workspaceConfig)
      .mapNotNull { (newDependency, versions) ->
        val basicPluginInfo = workspaceConfig.bundlesToLoad.find { it.name == newDependency }
                              ?: appliedConfig.bundlesToLoad.find { it.name == newDependency }
        // Plugin info is looked up in the workspace config first, then in the applied config;
        // entries whose meta marks them frontend-only, or that neither config has, give no item.
        basicPluginInfo?.takeIf { it.meta["frontend-only"] != "true" }
          ?.toBasicPluginInfo()
          ?.toNewConfigurationItem(versions.first, versions.second)
      }
      .let { list ->
        if( list.map { it.pluginInfo.pluginName }.intersect(pluginsUnderProgress).isEmpty()) {
          list
        }
        else {
          listOf()
        }
      }
      .sortedWith(PluginsTabCollectQueryRequestsInvokeSuspendInlinedSortedByClosure2x11x1x1())

    /**
     * Set of plugins from the new configuration; they are kept out of the other lists
     */
    val newConfigurationPlugins = newConfigurationItems.map { it.pluginInfo.pluginName }.toSet()

    // Micro plugins are hidden from display but stay in newConfigurationPlugins, so they are still
    // kept out of the installed list.
    val newConfigurationItemsToShow = newConfigurationItems.filterNot { it.pluginInfo.pluginName.name in ALL_MICRO_PLUGINS }

    // With no proposed workspace update the pair is an empty list and null; the null config is
    // what stops the workspace-update section from being added further down.
    val (newWorkspaceConfigurationItems, newWorkspaceConfigurationConfig) = workspaceUpdateProposedConfig?.let { proposedConfig ->
      workspaceConfig.diff(
        proposedConfig).mapNotNull { (newWorkspacePlugin, versions) ->
        (proposedConfig.bundlesToLoad.find { it.name == newWorkspacePlugin }?: workspaceConfig.bundlesToLoad.find { it.name == newWorkspacePlugin })
          ?.toBasicPluginInfo()
          ?.toNewConfigurationItem(versions.first, versions.second)
      }.let { list ->
        if( list.map { it.pluginInfo.pluginName }.intersect(pluginsUnderProgress).isEmpty()) {
          list
        }
        else {
          listOf()
        }
      }
        .filterNot { it.pluginInfo.pluginName.name in ALL_MICRO_PLUGINS }
        .sortedWith(PluginsTabCollectQueryRequestsInvokeSuspendLambdaInlinedSortedByClosure2x11x1x19x1())
        .let { configurationItems ->
          configurationItems to proposedConfig
        }
    } ?: (listOf<NewConfigurationItem>() to null)

    val newWorkspaceConfigurationItemsToShow = newWorkspaceConfigurationItems.filterNot {
      it.pluginInfo.pluginName.name in ALL_MICRO_PLUGINS
    }

    // Unlike newConfigurationPlugins, this set is built after the micro-plugin filter, so micro
    // plugins are left out of it.
    val newWorkspaceConfigurationPlugins = newWorkspaceConfigurationItems.map { it.pluginInfo.pluginName }.toSet()

    // Plugins with a pending change in either config; they are left out of Installed, Featured,
    // marketplace results and the uninstalled-bundled search.
    val newConfigurationPluginsSet = newConfigurationPlugins + newWorkspaceConfigurationPlugins

    // When no proposed update config is found, updates stays null and every Item gets a null for
    // its last version argument.
    val configWithUpdates = WorkspaceConfigUpdateEntity.singleOrNull()?.proposedConfig

    // Same diff shape as above: for each plugin name, a pair of versions whose second element
    // toItem passes to each Item.
    val updates = configWithUpdates?.let { appliedConfig.diff(it) }

    // Two sortedWith calls run in a row; sortedWith is a stable sort, so the second ordering
    // decides and the first only breaks its ties.
    val installed: List<Item> = fetchInstalledList(query,
                                                   bundledPluginSet(),
                                                   workspaceConfig,
                                                   requestedGlobalPlugins.requestedVersions,
                                                   installedVersionsState)
      .filterNot { it.pluginName in newConfigurationPluginsSet }
      .map { basicPluginInfo ->
        basicPluginInfo.toItem(updates,
                               requestedWorkspacePlugins,
                               workspaceConfig,
                               managementContext, versionByName, requestedGlobalPlugins, bundledPlugins)
      }
      .sortedWith(PluginsTabCollectQueryRequestsInvokeSuspendInlinedSortedByClosure2x11x1x2())
      .sortedWith(PluginsTabCollectQueryRequestsInvokeSuspendInlinedSortedByClosure2x11x1x3())

    // Runs as a lazy sequence, so the two filters run before any Item is built; toList at the end
    // does the work.
    val bundled =
      bundledPlugins.plugins.asSequence()
        .filter(PluginsTabCollectQueryRequestsBundledClosure2x11x1x1)
        .filter(PluginsTabCollectQueryRequestsBundledClosure2x11x1x2(query))
        .map(PluginsTabCollectQueryRequestsBundledClosure2x11x1x3)
        .map(PluginsTabCollectQueryRequestsBundledClosure2x11x1x4(updates, requestedWorkspacePlugins, workspaceConfig, managementContext, versionByName, requestedGlobalPlugins, bundledPlugins))
        .sortedWith(PluginsTabCollectQueryRequestsInvokeSuspendInlinedSortedByClosure2x11x1x4())
        .toList()

    // Plugins already loaded or with pending changes are excluded; only the resulting name set is
    // used below, to filter featured and marketplace entries.
    val uninstalledBundled = uninstalledBundledPlugins(query, managementContext, allInstalled + newConfigurationPluginsSet)
      .sortedWith(PluginsTabCollectQueryRequestsInvokeSuspendInlinedSortedByClosure2x11x1x5())


    val uninstalledBundledSet = uninstalledBundled.map { it.pluginInfo.pluginName }.toSet()

    // Featured plugins appear only with a blank query, and only when they are neither installed,
    // pending, nor among the uninstalled bundled plugins.
    val featuredPluginsToShow = if (query.isBlank()) {
      featuredPlugins
        .filter {
          it.pluginName !in allInstalled && it.pluginName !in newConfigurationPluginsSet && it.pluginName !in uninstalledBundledSet
        }
        .map { it.toMarketplaceItem(managementContext) }
        .sortedWith(PluginsTabCollectQueryRequestsInvokeSuspendInlinedSortedByClosure2x11x1x6())
    }
    else
      listOf()

    // The blank-query path makes no marketplace request; results goes to the tab as one list of
    // categories with gaps between them.
    if (query.isBlank()) {
      val results = buildList {
        // The workspace-update section needs both a proposed config and at least one visible item;
        // both calls get pluginScope so the sections they create can act on plugins.
        if (newWorkspaceConfigurationConfig != null && newWorkspaceConfigurationItemsToShow.isNotEmpty()) {
          newWorkspaceConfiguration(
            pluginScope, newWorkspaceConfigurationItemsToShow, newWorkspaceConfigurationConfig
          )
        }
        if (newConfigurationItemsToShow.isNotEmpty()) {
          newConfiguration(
            pluginScope, newConfigurationItemsToShow, workspaceConfig
          )
        }

        // Each section is added only when non-empty, and its Category records the item count, e.g.
        // three installed plugins give Category("Installed", 3).
        if (installed.isNotEmpty()) {
          add(
            Category("Installed", installed.size) to
            installed
          )
        }
        if (featuredPluginsToShow.isNotEmpty()) {
          add(
            Category("Featured", featuredPluginsToShow.size) to
            featuredPluginsToShow
          )
        }

        if (bundled.isNotEmpty()) {

          add(
            Category("Bundled", bundled.size) to
            bundled
          )
        }
        if (query.isNotBlank()) {
          add(
            Category("Marketplace: Loading", 0) to
            emptyList()
          )
        }
      }.categoriesSeparatedWithGaps()

      withEntities(pluginsTab,
                   body = PluginsTabCollectQueryRequestsClosure2x11x1x2(pluginsTab, results, query, reviewsRequestMutableFlow))
    }
    else {

      // A failed marketplace call never stops the tab: the error is logged and an empty list is
      // used, so the results still show matching installed and bundled plugins.
      val marketplaceResults = catching(PluginsTabCollectQueryRequestsResultFromMarketplaceClosure2x11x1x1x1(marketplaceClient, query)).onFailure {
        when (it) {
          is ResponseException,
          is ConnectTimeoutException,
          is UnresolvedAddressException,
          -> {
            // Response errors, connect timeouts and unresolved addresses are logged at info level;
            // any other exception is logged as an error.
            Logger.logger.info(it) { "Failed to fetch plugins list from marketplace for query: `$query`" }
          }

          else -> {
            Logger.logger.error(it) { "Exception was thrown during marketplace fetching for query: `$query`" }
          }
        }
      }.getOrDefault(listOf())
        .filter { marketplacePluginItem ->
          marketplacePluginItem.pluginName !in allInstalled && marketplacePluginItem.pluginName !in newConfigurationPluginsSet && marketplacePluginItem.pluginName !in uninstalledBundledSet && marketplacePluginItem.pluginName !in hiddenBundledPlugins
        }
        .map {
          // Marketplace matches also skip hiddenBundledPlugins, a filter the featured list does
          // not apply.
          it.toMarketplaceItem(managementContext)
        }.onEach {
          // Emits one name per shown marketplace item, before sorting; emit on a MutableSharedFlow
          // can suspend until its collectors or buffer accept the value.
          lastUpdateRequestMutableFlow.emit(it.pluginInfo.pluginName)
        }.sortedWith(PluginsTabCollectQueryRequestsInvokeSuspendLambdaInlinedSortedByClosure2x11x1x46x1())

      val marketplaceIconsToLoad = marketplaceResults.map {
        it.pluginInfo.pluginName
      }.toSet()

      // The state flow holds just the latest set, so each search replaces the icon request from
      // the one before.
      iconRequestMutableStateFlow.emit(marketplaceIconsToLoad)

      val categoriesData = buildList {
        // Marketplace, installed and bundled items are merged and re-sorted into one list, so the
        // search shows a single "Results" category or none when nothing matches.
        val results = (marketplaceResults + installed + bundled).sortedWith(PluginsTabCollectQueryRequestsInvokeSuspendLambdaLambdaInlinedSortedByClosure2x11x1x46x45x1())
        if (results.isNotEmpty()) {
          add(
            Category("Results", results.size) to
            results
          )
        }
      }.categoriesSeparatedWithGaps()

      withEntities(pluginsTab,
                   body = PluginsTabCollectQueryRequestsClosure2x11x1x3(pluginsTab, categoriesData, query, reviewsRequestMutableFlow))
    }
  }

  companion object {
    /**
     * The required state is EXPLICITLY when the workspace requests the plugin itself, IMPLICITLY
     * when only a requesting plugin depends on it, and otherwise NOT_REQUESTED; the direct check
     * is tried first.
     */
    internal fun BasicPluginInfo.toItem(
      updates: Map<PluginName, Pair<PluginVersion?, PluginVersion?>>?,
      requestedWorkspacePlugins: RequestedPluginConfiguration,
      workspaceConfiguration: ResolvedPluginsConfig,
      pluginContext: PluginManagementContext,
      versionByName: Map<PluginName, PluginVersion>,
      requestedGlobalPlugins: RequestedPluginConfiguration,
      bundledPlugins: PluginSet,
    ): Item =
      Item(
        this,
        installedState(
          requestedGlobalPlugins,
          bundledPlugins,
          workspaceConfiguration,
          this.pluginName
        ),
        pluginContext,
        if (requestedDirectly(requestedWorkspacePlugins, this.pluginName))
          RequiredState.EXPLICITLY
        else if (requestedByDependentPlugin(requestedWorkspacePlugins, workspaceConfiguration, this.pluginName))
          RequiredState.IMPLICITLY
        else RequiredState.NOT_REQUESTED,
        versionByName[pluginName],
        updates?.get(pluginName)?.second,
      )

    /**
     * Combines two independent checks: the global one counts a plugin pulled in by a dependency,
     * while the workspace one only asks whether the plugin is among the workspace's loaded
     * bundles.
     */
    private fun installedState(
      requestedGlobalPlugins: RequestedPluginConfiguration,
      bundledPlugins: PluginSet,
      workspaceConfiguration: ResolvedPluginsConfig,
      pluginName: PluginName,
    ): PluginInstalledState {
      val installedGlobally = requestedDirectlyOrByDependency(requestedGlobalPlugins, bundledPlugins, workspaceConfiguration, pluginName)
      val installedInWorkspace = workspaceConfiguration.bundlesToLoad.any { it.name == pluginName }
      // Worked case: installed globally but not loaded in the workspace gives GLOBAL; loaded in
      // the workspace only gives WORKSPACE; neither gives UNINSTALLED.
      return if (installedGlobally && installedInWorkspace)
        PluginInstalledState.GLOBAL_AND_WORKSPACE
      else if (installedGlobally)
        PluginInstalledState.GLOBAL
      else if (installedInWorkspace)
        PluginInstalledState.WORKSPACE
      else
        PluginInstalledState.UNINSTALLED
    }
  }
}
