/*
 * Drives a plugin settings tab: suspend collectors turn the search query, reactive database
 * queries and request flows into list updates and marketplace lookups for a PluginsTab. Helpers
 * convert descriptors into list items and decide whether a plugin counts as requested, either
 * directly or through a plugin that depends on it. collectQueryRequests combines the query with
 * seven query-backed flows and passes each combined state to a collector that is restarted
 * whenever a newer state arrives. Icon, review, last-update and update-info requests each run in
 * their own collector. The dependency checks build a map from the deps of each plugin and walk it
 * breadth-first, using a visited set.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.bundles.PluginsConfig
import fleet.bundles.RequestedPluginConfiguration
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.bundledPluginSet
import fleet.common.plugins.bundledPluginsConfig
import fleet.common.plugins.withTrustedPluginsRepository
import fleet.compose.theme.components.SmallPrimaryButton
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.settings.plugin.loading.loadPluginIcon
import fleet.settings.plugin.marketplace.MarketplaceClient
import fleet.settings.plugin.marketplace.MarketplaceUrls
import fleet.settings.plugin.marketplace.PluginIconTheme
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import elnovia.ElnoviaContext
import elnovia.StateCell

const val ALLOW_EDIT_CONTROLS = true

/**
 * The icon path is loaded before the change block, so the existence check and the insert run
 * together in one transaction. The result is the new PluginIcon entity, or null when an icon for
 * this name and theme already exists.
 */
internal suspend fun resolveIconInMarketplace(marketplaceClient: MarketplaceClient, bundleName: PluginName, theme: PluginIconTheme): PluginIcon? {
  val path = loadPluginIcon(marketplaceClient, bundleName, theme)
  return change {
    if (findPluginIcon(bundleName, theme) == null) {
      new(PluginIcon) {
        it[PluginIcon.idAttr] = bundleName
        it[PluginIcon.themeAttr] = theme
        it[PluginIcon.pathAttr] = path
      }
    }
    else null
  }
}

/**
 * Runs until it is cancelled, inside withTrustedPluginsRepository. Most of the parameters are
 * handed unchanged to the final collector, which receives trustedRepo and the set of hidden
 * bundled plugins along with them.
 */
suspend fun collectQueryRequests(marketplaceClient: MarketplaceClient,
                                 pluginsTab: PluginsTab,
                                 queryFlow: StateFlow<String?>,
                                 installedVersionsState: StateCell<PersistentMap<PluginName, PluginVersion>>,
                                 iconRequestMutableStateFlow: MutableStateFlow<Set<PluginName>>,
                                 reviewsRequestMutableFlow: MutableSharedFlow<PluginName>,
                                 lastUpdateRequestMutableFlow: MutableSharedFlow<PluginName>,
                                 pluginScope: PluginScope) {
  withTrustedPluginsRepository { trustedRepo ->
    val defaultConfig: PluginsConfig = bundledPluginsConfig()
    // filterNotNull here, and on the requested-plugin flows, means combine emits nothing until
    // each of those flows has produced a non-null value. The promoted, proposed-update and
    // in-progress flows are not filtered, so their nulls reach the combiners.
    val appliedConfigsFlow = PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x1(
      query(PluginsTabCollectQueryRequestsAppliedConfigsFlowClosure2x1).matchesFlow()
    ).filterNotNull()
    val workspaceConfigsFlow = PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x2(
      query(PluginsTabCollectQueryRequestsWorkspaceConfigsFlowClosure2x1).matchesFlow()
    ).filterNotNull()
    val promotedPluginsForEmptyQuery = PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x3(
      query(PromotedPluginsForEmptyQueryProvider).matchesFlow()
    )

    val requestedGlobalPluginsFlow = PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x4(
      query(PluginsTabCollectQueryRequestsRequestedGlobalPluginsFlowClosure2x1(defaultConfig)).matchesFlow()
    ).filterNotNull()

    val requestedWorkspacePluginsFlow = PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x5(
      query(PluginsTabCollectQueryRequestsRequestedWorkspacePluginsFlowClosure2x1).matchesFlow()
    ).filterNotNull()

    val workspaceUpdateProposedConfigFlow = PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x6(
      query(PluginsTabCollectQueryRequestsWorkspaceUpdateProposedConfigFlowClosure2x1).matchesFlow()
    )

    val pluginsUnderProgressFlow = PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x7(
      query(PluginsUnderProgressProvider).matchesFlow()
    )

    val bundledPlugins = bundledPluginSet()
    // Only the exact meta value "false" hides a bundled plugin. A plugin with no "visible" key
    // stays visible.
    val hiddenBundledPlugins: Set<PluginName> = bundledPlugins.plugins.filter { it.meta["visible"] == "false" }
      .map { it.name }.toSet()
    // Each combine waits until both sides have emitted once, then re-emits on any change. The null
    // filter drops combined states the closures reject, and catch handles upstream errors.
    // collectLatest cancels unfinished handling of an older state when a new one arrives.
    PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x9(
      PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x8(queryFlow)
        .combine(appliedConfigsFlow, PluginsTabCollectQueryRequestsClosure2x2())
        .combine(workspaceConfigsFlow, PluginsTabCollectQueryRequestsClosure2x3())
        .combine(requestedGlobalPluginsFlow, PluginsTabCollectQueryRequestsClosure2x4())
        .combine(requestedWorkspacePluginsFlow, PluginsTabCollectQueryRequestsClosure2x5())
        .combine(workspaceUpdateProposedConfigFlow, PluginsTabCollectQueryRequestsClosure2x6())
        .combine(promotedPluginsForEmptyQuery, PluginsTabCollectQueryRequestsClosure2x7())
        .combine(pluginsUnderProgressFlow, PluginsTabCollectQueryRequestsClosure2x8())
    ).filterNotNull()
      .catch(PluginsTabCollectQueryRequestsClosure2x10())
      .collectLatest(PluginsTabCollectQueryRequestsClosure2x11(trustedRepo, installedVersionsState, pluginsTab, pluginScope,
                                                               reviewsRequestMutableFlow, iconRequestMutableStateFlow,
                                                               marketplaceClient, hiddenBundledPlugins,
                                                               lastUpdateRequestMutableFlow))
  }
}

/**
 * Fields that only the marketplace can supply get fixed defaults: score 0, no icon URL and no
 * categories. vendor falls back to "Unknown author", and isFrontendOnly is true only for the exact
 * meta value "true".
 */
internal fun PluginDescriptor.toBasicPluginInfo(): BasicPluginInfo =
  BasicPluginInfo(
    name = name,
    visibleName = readableName(),
    vendor = meta["vendor"] ?: "Unknown author",
    averageCommunityScore = 0F,
    url = MarketplaceUrls.pluginPageURL(name.name),
    iconUrl = null,
    categories = emptyList(),
    description = meta["description"],
    localDocumentation = meta["documentation-url"],
    isFrontendOnly = meta["frontend-only"] == "true",
  )

/**
 * The flag is true only when a version is installed and no update is offered. For example, current
 * 1.0 with update null gives true, current 1.0 with update 2.0 gives false, and current null gives
 * false.
 */
internal fun BasicPluginInfo.toNewConfigurationItem(currentVersion: PluginVersion?, updateVersion: PluginVersion?): PluginListItem.NewConfigurationItem =
  PluginListItem.NewConfigurationItem(this, currentVersion != null && updateVersion == null, currentVersion, updateVersion)

/**
 * Marketplace items always get FROM_MARKETPLACE and NOT_REQUESTED, whatever their actual install
 * state is.
 */
internal fun BasicPluginInfo.toMarketplaceItem(managementContext: PluginManagementContext): PluginListItem.Item =
  PluginListItem.Item(this, PluginInstalledState.FROM_MARKETPLACE, managementContext, RequiredState.NOT_REQUESTED)

/**
 * A plugin qualifies when none of its transitive dependencies is forbidden, it is not forbidden
 * itself, and it is requested either directly or by some transitive dependent. Example: B is not
 * requested, but A depends on B and A is requested, so B qualifies unless B or a dependency of B
 * is forbidden.
 */
internal fun requestedDirectlyOrByDependency(requestedGlobalPlugins: RequestedPluginConfiguration,
                                             bundledPlugins: PluginSet,
                                             requestingConfig: ResolvedPluginsConfig,
                                             pluginName: PluginName): Boolean =
  !removedByDependency(requestedGlobalPlugins, bundledPlugins, requestingConfig, pluginName)
  && !requestedGlobalPlugins.forbidInstallation.contains(pluginName)
  && (requestedDirectly(requestedGlobalPlugins, pluginName)
      || requestedByDependentPlugin(requestedGlobalPlugins, requestingConfig, pluginName))

internal fun requestedDirectly(requestedGlobalPlugins: RequestedPluginConfiguration, pluginName: PluginName): Boolean =
  requestedGlobalPlugins.requestedVersions.containsKey(pluginName)
  && !requestedGlobalPlugins.forbidInstallation.contains(pluginName)

// Walks the plugins depending (transitively) on pluginName and checks whether any of them is requested
internal fun requestedByDependentPlugin(requestedPlugins: RequestedPluginConfiguration,
                                        resolvedConfig: ResolvedPluginsConfig,
                                        pluginName: PluginName): Boolean {
  // Reverse map from each dependency to the set of plugins that need it, built only from
  // bundlesToLoad. If A and C both depend on B, the map holds B -> {A, C}.
  val pluginToDependantPlugins = resolvedConfig.bundlesToLoad
    .flatMap { plugin -> plugin.deps.keys.map { it to plugin.name } }
    .groupBy({ it.first }, { it.second })
    .mapValues { it.value.toSet() }
  val visited = mutableSetOf<PluginName>()
  // A plugin with no dependents can't be requested through one.
  var toCheck = pluginToDependantPlugins[pluginName] ?: return false
  while (toCheck.isNotEmpty()) {
    // The visited set stops dependency cycles from looping forever. pluginName itself is never
    // marked, so a cycle that leads back to it checks it against requestedVersions as well.
    val newOnes = toCheck.filterNot { visited.contains(it) }
    if (newOnes.any { requestedPlugins.requestedVersions.containsKey(it) }) {
      return true
    }
    // The next frontier is every dependent of the plugins just checked. Plugins already visited
    // are filtered out on the following pass.
    toCheck = newOnes.flatMap { pluginToDependantPlugins[it] ?: emptyList() }.toSet()
    visited.addAll(newOnes)
  }
  return false
}

// Walks the dependencies (transitively) of pluginName and checks whether any of them is forbidden
private fun removedByDependency(requestedPlugins: RequestedPluginConfiguration,
                                bundledPlugins: PluginSet,
                                resolvedConfig: ResolvedPluginsConfig,
                                pluginName: PluginName): Boolean {
  // A plugin that is itself forbidden is reported as not removed by a dependency. Callers test its
  // own forbidInstallation entry separately.
  if (requestedPlugins.forbidInstallation.contains(pluginName)) {
    return false
  }
  // Forward map from each plugin to its dependencies. Bundled plugins are included, so dependency
  // chains that pass through bundled plugins are followed too. Repeated names are merged by
  // groupBy and toSet.
  val pluginToDependency = (resolvedConfig.bundlesToLoad + bundledPlugins.plugins)
    .flatMap { plugin -> plugin.deps.keys.map { plugin.name to it } }
    .groupBy({ it.first }, { it.second })
    .mapValues { it.value.toSet() }
  val visited = mutableSetOf<PluginName>()
  var toCheck = pluginToDependency[pluginName] ?: return false
  while (toCheck.isNotEmpty()) {
    val newOnes = toCheck.filterNot { visited.contains(it) }
    // Example: A depends on B, B depends on C, and C is forbidden. The second pass reaches C, so A
    // is reported as removed.
    if (newOnes.any { requestedPlugins.forbidInstallation.contains(it) }) {
      return true
    }
    toCheck = newOnes.flatMap { pluginToDependency[it] ?: emptyList() }.toSet()
    visited.addAll(newOnes)
  }
  return false
}

/**
 * The first category gets a HalfGap before it and every later one a full Gap. For two categories
 * with one item each this yields HalfGap, cat1, item, Gap, cat2, item. Empty input gives an empty
 * list.
 */
internal fun categoriesSeparatedWithGaps(categories: List<Pair<PluginListItem.Category, List<PluginListItem>>>): List<PluginListItem> =
  buildList {
    categories.forEachIndexed { index, (category, items) ->
      if (index != 0) {
        add(PluginListItem.Gap)
      }
      else {
        add(PluginListItem.HalfGap)
      }
      add(category)
      addAll(items)
    }
  }

/**
 * Adds a "New Configuration" group whose Approve All button gets pluginScope and the resolved
 * config to act on.
 */
internal fun MutableList<Pair<PluginListItem.Category, List<PluginListItem>>>.newConfiguration(
  pluginScope: PluginScope,
  newConfiguration: List<PluginListItem.NewConfigurationItem>,
  newConfigurationConfig: ResolvedPluginsConfig,
) {
  newWorkspaceConfigurationGroup("New Configuration",
                                 newConfiguration) {
    SmallPrimaryButton(
      text = "Approve All",
      onClick = PluginsTabNewConfigurationClosure1x1(pluginScope, newConfigurationConfig)
    )
  }
}

/**
 * Same as newConfiguration, but for the workspace group and its own resolved config.
 */
internal fun MutableList<Pair<PluginListItem.Category, List<PluginListItem>>>.newWorkspaceConfiguration(
  pluginScope: PluginScope,
  newWorkspaceConfiguration: List<PluginListItem.NewConfigurationItem>,
  newWorkspaceConfigurationConfig: ResolvedPluginsConfig,
) {
  newWorkspaceConfigurationGroup("New Workspace Configuration",
                                 newWorkspaceConfiguration) {
    SmallPrimaryButton(
      text = "Approve All",
      onClick = PluginsTabNewWorkspaceConfigurationClosure1x1(pluginScope, newWorkspaceConfigurationConfig)
    )
  }
}

private fun MutableList<Pair<PluginListItem.Category, List<PluginListItem>>>.newWorkspaceConfigurationGroup(
  groupName: String,
  groupConfiguration: List<PluginListItem.NewConfigurationItem>,
  buttonRender: (@Composable ElnoviaContext.() -> Unit)? = null
) {
  // The count shown with the category is the number of items in the group.
  add(PluginListItem.Category(groupName, groupConfiguration.size, buttonRender) to groupConfiguration)
}

suspend fun collectIconsRequests(marketplaceClient: MarketplaceClient, pluginsTab: PluginsTab, requestsFlow: StateFlow<Set<PluginName>>) {
  // collect, not collectLatest, so each set is handled to completion inside coroutineScope before
  // the next one is taken. Because StateFlow is conflated, intermediate sets can be skipped while
  // a batch runs.
  requestsFlow.collect { bundleNameSet ->
    coroutineScope(PluginsTabCollectIconsRequestsClosure2x1(bundleNameSet, marketplaceClient, pluginsTab))
  }
}

suspend fun collectReviewsRequests(marketplaceClient: MarketplaceClient, pluginsTab: PluginsTab, requestsFlow: SharedFlow<PluginName?>) {
  // Null names are dropped, and requests are handled one at a time in arrival order.
  requestsFlow.filterNotNull().collect(ReviewsRequestsCollector(marketplaceClient, pluginsTab))
}

suspend fun collectLastUpdateRequests(marketplaceClient: MarketplaceClient, pluginsTab: PluginsTab, requestsFlow: SharedFlow<PluginName?>, updateInfoRequestMutableFlow: MutableSharedFlow<PluginUpdate>) {
  // Besides the client and the tab, the collector closure is given updateInfoRequestMutableFlow,
  // the flow it can emit PluginUpdate values into.
  requestsFlow.filterNotNull().collect(PluginsTabCollectLastUpdateRequestsClosure2(marketplaceClient, updateInfoRequestMutableFlow, pluginsTab))
}

suspend fun collectUpdateInfoRequests(marketplaceClient: MarketplaceClient,
                                      requestsFlow: SharedFlow<PluginUpdate?>) {
  // Unlike the other collectors, this one gets no PluginsTab, only the client, and handles
  // requests one at a time after dropping nulls.
  requestsFlow.filterNotNull().collect(PluginsTabCollectUpdateInfoRequestsClosure2(marketplaceClient))
}
