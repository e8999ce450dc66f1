/*
 * Edits the plugin install commands stored under pluginsToInstallKey, either in local (global)
 * settings or in a project's settings file, so that plugins can be added or removed. Each public
 * entry point reads the current global, project and host command lists, builds a new list with the
 * command helpers below, and then either writes it directly or signs an approval and writes it
 * inside a progress scope. Most edits compare the requested plugin set and the plugin resolution
 * before and after the change, and they use approval and progress only when both differ. Removal
 * from a workspace always runs under progress. The progress scope creates progress entities, runs
 * the write, and deletes the entities once the applied config changes or a resolution problem for
 * the affected plugins appears.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.singletonOrNull
import fleet.api.FileAddress
import fleet.bundles.PluginCommand
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.bundles.PluginsConfig
import fleet.bundles.RequestedPluginConfiguration
import fleet.bundles.asPluginRepository
import fleet.bundles.calculateRequestedPlugins
import fleet.bundles.resolveFrontendOnlyPlugins
import fleet.bundles.resolveWorkspacePlugins
import fleet.common.currentWorkspace
import fleet.common.plugins.WorkspacePluginsResolutionProblemEntity
import fleet.common.plugins.bundledPluginSet
import fleet.common.plugins.bundledPluginsConfig
import fleet.common.plugins.currentShipVersion
import fleet.common.plugins.pluginsToInstallKey
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeLocal
import fleet.common.settings.changeProject
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.settings.querySettingsKey
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.change
import fleet.kernel.plugins.AppliedPluginsConfig
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

/**
 * Adds a plugin to the global command list. It first checks which of the plugin's transitive
 * dependencies inside the bundled set are currently forbidden by the merged bundled, global and
 * project configuration. If any are forbidden, the user must confirm re-adding them, and on cancel
 * nothing is written. Only pluginName is passed as the affected plugin, so progress is tracked for
 * it alone, even when its dependencies are re-added too.
 */
suspend fun addPluginGlobally(
  fileAddress: FileAddress?,
  pluginName: PluginName,
  installed: PluginInstalledState,
  trustedPlugins: PluginSet,
  frontendOnly: Boolean,
  window: WindowEntity,
) {
  val appliedPluginsConfig = byEntityType(AppliedPluginsConfig::class).first()
  val list = appliedPluginsConfig.pluginsConfig.bundlesToLoad.map { it.name.name }
  val defaultPlugins = bundledPluginSet()
  val bundledPlugins = bundledPluginSet().plugins.map { it.name }.toSet()
  val currentRequestedPluginConfiguration = requestedPlugins(fileAddress)
  // The result holds the dependencies but not pluginName itself, unless the plugin depends on
  // itself through a cycle.
  val fullTree = dependencyTreeTransitive(defaultPlugins.plugins, pluginName)
  val forbiddenFullTree = fullTree.filter { it in currentRequestedPluginConfiguration.forbidInstallation }

  if (forbiddenFullTree.isNotEmpty()) {
    val message = "Some dependencies of the $pluginName plugin are currently removed:\n${forbiddenFullTree.joinToString("\n", transform = { it.name })}"
    val dialogResult = showAlertDialog("Add Plugin Dependencies", message, window, AlertDialogAction.Cancel(), AlertDialogAction.Confirm("Add"))
    if (dialogResult.type == AlertDialogActionType.Confirm) {
      val currentGlobalConfig = querySettingsKey(pluginsToInstallKey)
      val currentProjectConfig = fileAddress?.let { SettingsFileLocation.Project(fileAddress) }?.let { querySettingsKey(it, pluginsToInstallKey) } ?: emptyList()
      // Each forbidden dependency and then the plugin go through smartAdd. This drops any earlier
      // Remove command for them, and it adds an Add command only for plugins that are not bundled.
      val config = (forbiddenFullTree + pluginName).fold(currentGlobalConfig) { acc, newPlugin ->
        acc.smartAdd(newPlugin, bundledPlugins)
      }
      changeGlobalPluginsAndCreateProgressIfNeeded(currentGlobalConfig, config, currentProjectConfig, setOf(pluginName), installed, trustedPlugins, frontendOnly)
    }
    return
  }
  else {
    val currentGlobalConfig = querySettingsKey(pluginsToInstallKey)
    val currentProjectConfig = fileAddress?.let { SettingsFileLocation.Project(fileAddress) }?.let { querySettingsKey(it, pluginsToInstallKey) } ?: emptyList()
    val config = currentGlobalConfig.smartAdd(pluginName, bundledPlugins)
    changeGlobalPluginsAndCreateProgressIfNeeded(currentGlobalConfig, config, currentProjectConfig, setOf(pluginName), installed, trustedPlugins, frontendOnly)
    return
  }

  val currentGlobalConfig = querySettingsKey(pluginsToInstallKey)
  val currentProjectConfig = fileAddress?.let { SettingsFileLocation.Project(fileAddress) }?.let { querySettingsKey(it, pluginsToInstallKey) } ?: emptyList()
  val config = currentGlobalConfig.smartAdd(pluginName, bundledPlugins)
  changeGlobalPluginsAndCreateProgressIfNeeded(currentGlobalConfig, config, currentProjectConfig,setOf(pluginName), installed, trustedPlugins, frontendOnly)
}

/**
 * Asks the user which plugins to drop and writes a Remove command for each of them into the global
 * list. Any older command for the same plugin is replaced, so each name keeps exactly one Remove
 * command.
 */
suspend fun removePluginGlobally(
  fileAddress: FileAddress?,
  pluginName: PluginName,
  presentableName: String,
  installed: PluginInstalledState,
  trustedPlugins: PluginSet,
  frontendOnly: Boolean,
  window: WindowEntity,
) {
  val currentGlobalConfig = querySettingsKey(pluginsToInstallKey)
  val currentProjectConfig = fileAddress?.let { SettingsFileLocation.Project(fileAddress) }?.let { querySettingsKey(it, pluginsToInstallKey) } ?: emptyList()
  removeThePluginMaybeWithAllDependentOnes(pluginName, presentableName, window) { toBeRemoved ->
    val newGlobalCommands = toBeRemoved.map { PluginCommand.Remove(it) }
    val newGlobalConfig = currentGlobalConfig.addCommandsAndSimplify(newGlobalCommands)
    changeGlobalPluginsAndCreateProgressIfNeeded(currentGlobalConfig, newGlobalConfig, currentProjectConfig, toBeRemoved.toSet(), installed, trustedPlugins, frontendOnly)
  }
}

/**
 * Appends an Add command for the plugin to the project's command list. The host commands are
 * prepended on both sides of the comparison, so the approval check sees the whole workspace
 * configuration and not only the project file.
 */
suspend fun addPluginToWorkspace(
  pluginName: PluginName,
  fileAddress: FileAddress,
  installed: PluginInstalledState,
  trustedPlugins: PluginSet,
) {
  val bundledPlugins = bundledPluginsConfig().commands
  val appliedPluginsConfig = byEntityType(AppliedPluginsConfig::class).first()
  val ids = appliedPluginsConfig.pluginsConfig.bundlesToLoad.map { it.name.name }
  val bundled = MICRO_PLUGINS_BY_PARENT[pluginName.name]?.filterNot { it in ids } ?: emptyList()

  val hostId = currentWorkspace()?.workspaceHostId
  val hostPluginCommands = hostId?.let { querySettingKeyOnHost(it, pluginsToInstallKey) } ?: emptyList()

  val projectLocation = SettingsFileLocation.Project(fileAddress)
  val currentProjectConfig = querySettingsKey(projectLocation, pluginsToInstallKey) ?: emptyList()
  val newProjectConfig = currentProjectConfig.addCommandsAndSimplify(listOf(PluginCommand.Add(pluginName)))

  // The approval is signed for the host commands plus the new project list before the project
  // settings file is written.
  withMaybeProgress(pluginName, installed, trustedPlugins, bundledPlugins, hostPluginCommands + currentProjectConfig, hostPluginCommands + newProjectConfig, block = {
    signApproval(hostPluginCommands + newProjectConfig, false)
    changeProject(pluginsToInstallKey, fileAddress, newProjectConfig)
  })
}

/**
 * Convenience overload that tracks progress for a single plugin.
 */
private suspend fun withProgress(
  pluginName: PluginName,
  oldState: PluginInstalledState,
  block: suspend () -> Unit
) {
  withProgress(setOf(pluginName), oldState, block)
}

/**
 * Wraps block in progress entities, one per plugin, and these are visible while the change is
 * applied. The applied config is captured before block runs, so a config that block later changes
 * can be told apart from the old one.
 */
private suspend fun withProgress(
  plugins: Set<PluginName>,
  oldState: PluginInstalledState,
  block: suspend () -> Unit
) {
  val oldConfig = singletonOrNull(AppliedPluginsConfig::class)?.pluginsConfig
  val flow = matchesFlow(
    query {
      singletonOrNull(AppliedPluginsConfig::class)?.pluginsConfig to WorkspacePluginsResolutionProblemEntity.all().filter { it.pluginName in plugins }
    }
  ).map { it.value }
  val ids = change {
    plugins.map { pluginName ->
      new(PluginsManagementActionProgress) {
        it[PluginsManagementActionProgress.nameAttr] = pluginName
        it[PluginsManagementActionProgress.oldStateAttr] = oldState
      }
    }
  }
  block()
  // Waits for the first emission where the applied config is non-null and differs from the
  // captured one, or where a resolution problem exists for one of the plugins. Only then are the
  // progress entities removed.
  flow.first { (newConfig, problems) ->
    !(problems.isEmpty() && (newConfig == null || newConfig == oldConfig))
  }
  change {
    ids.forEach { it.delete() }
  }
}

/**
 * This when is an expression with no else branch, so Add and Remove are the only command kinds the
 * compiler accepts here.
 */
private fun PluginCommand.name(): PluginName =
  when (this) {
    is PluginCommand.Add -> pluginName
    is PluginCommand.Remove -> pluginName
  }

/**
 * Drops every existing command that names any plugin in newCommands, then appends newCommands.
 * Example: [Add(a), Remove(b)] with [Remove(a)] gives [Remove(b), Remove(a)].
 */
internal fun PluginsConfigCommands.addCommandsAndSimplify(newCommands: PluginsConfigCommands): PluginsConfigCommands {
  return filterNot { it.name() in newCommands.map { it.name() } } + newCommands
}

private fun PluginsConfigCommands.clearForPlugin(pluginName: PluginName): PluginsConfigCommands {
  return filterNot { it.name() == pluginName }
}

internal fun PluginsConfigCommands.clearForPlugins(pluginNames: List<PluginName>): PluginsConfigCommands {
  return filterNot { it.name() in pluginNames }
}

/**
 * Removes all commands for the plugin. It appends Add only when the plugin is not bundled, because
 * a bundled plugin is already requested by the bundled commands once no Remove overrides it.
 * Example: with bundled {x}, [Remove(x)] gives [], and [] with y gives [Add(y)].
 */
private fun PluginsConfigCommands.smartAdd(pluginName: PluginName, bundledPlugins: Set<PluginName>): PluginsConfigCommands {
  val result = filterNot { it.name() == pluginName }
  return when {
    pluginName in bundledPlugins -> result
    else -> result + PluginCommand.Add(pluginName)
  }
}

/**
 * In a workspace that is neither local nor frontend-only, the new global list is written without
 * any approval or progress.
 */
private suspend fun changeGlobalPluginsAndCreateProgressIfNeeded(
  currentConfig: PluginsConfigCommands,
  newConfig: PluginsConfigCommands,
  currentProjectConfig: PluginsConfigCommands,
  affectedPlugins: Set<PluginName>,
  installed: PluginInstalledState,
  trustedPlugins: PluginSet,
  frontendOnly: Boolean
) {
  if (currentWorkspaceIsLocal() || frontendOnly) {
    val bundledPlugins = bundledPluginsConfig().commands
    // For frontend-only plugins the requested-set check uses the global lists alone. Otherwise the
    // unchanged project list is appended to both sides, so project commands that come after the
    // global ones can mask the edit.
    val requestedPluginsSetChanged = if (frontendOnly) {
      isRequestedPluginsSetChanged(bundledPlugins, currentConfig, newConfig)
    }
    else {
      isRequestedPluginsSetChanged(bundledPlugins, currentConfig + currentProjectConfig, newConfig + currentProjectConfig)
    }
    val shouldSomethingChangeAfterResolution = shouldSomethingChangeAfterResolution(trustedPlugins,
                                                                                    bundledPlugins + currentConfig + currentProjectConfig,
                                                                                    bundledPlugins + newConfig + currentProjectConfig, frontendOnly)
    // A change that leaves either the requested set or the resolution unchanged needs no approval.
    if (!requestedPluginsSetChanged || !shouldSomethingChangeAfterResolution) {
      // There are no requirements to ask about approval or show progress
      changeLocal(pluginsToInstallKey, newConfig)
    }
    else withProgress(affectedPlugins, installed) {
      signApproval(newConfig + currentProjectConfig, frontendOnly)
      changeLocal(pluginsToInstallKey, newConfig)
    }
  }
  else {
    changeLocal(pluginsToInstallKey, newConfig)
  }
}

/**
 * Compares the requested sets computed from the bundled commands followed by each list. A null
 * result from calculateRequestedPlugins counts as a value in this comparison, so null against
 * non-null reports a change.
 */
private fun isRequestedPluginsSetChanged(
  bundledPlugins: PluginsConfigCommands,
  currentConfig: PluginsConfigCommands,
  newConfig: PluginsConfigCommands,
): Boolean {
  val currentRequestedSet = calculateRequestedPlugins(PluginsConfig(bundledPlugins + currentConfig))
  val newRequestedSet = calculateRequestedPlugins(PluginsConfig(bundledPlugins + newConfig))
  return currentRequestedSet != newRequestedSet
}

/**
 * Same decision as the global path, but the configs passed in already include the host commands.
 * Block receives true only when it runs inside the progress scope, that is when approval is
 * needed.
 */
private suspend fun withMaybeProgress(
  pluginName: PluginName,
  installed: PluginInstalledState,
  trustedPlugins: PluginSet,
  bundledPlugins: PluginsConfigCommands,
  currentConfig: PluginsConfigCommands,
  newConfig: PluginsConfigCommands,
  block: suspend (Boolean) -> Unit
) {
  val requestedPluginsSetChanged = isRequestedPluginsSetChanged(bundledPlugins, currentConfig, newConfig)
  val shouldSomethingChangeAfterResolution = shouldSomethingChangeAfterResolution(trustedPlugins,
                                                                                  bundledPlugins + currentConfig,
                                                                                  bundledPlugins + newConfig, false)
  if (!requestedPluginsSetChanged || !shouldSomethingChangeAfterResolution) {
    // There are no requirements to ask about approval or show progress
    block(false)
  }
  else withProgress(pluginName, installed) {
    block(true)
  }
}

/**
 * Resolves the plugins against a repository built from trustedPlugins and the current ship
 * version, once for each config, and reports whether the results differ.
 */
private suspend fun shouldSomethingChangeAfterResolution(
  trustedPlugins: PluginSet,
  currentConfig: PluginsConfigCommands,
  newConfig: PluginsConfigCommands,
  frontendOnly: Boolean
): Boolean {
  val shipVersion = PluginVersion.fromString(currentShipVersion().version)
  val repository = trustedPlugins.asPluginRepository()

  val currentPluginsConfig = PluginsConfig(currentConfig)
  val newPluginsConfig = PluginsConfig(newConfig)

  val currentResolution = resolveWorkspacePlugins(currentPluginsConfig, shipVersion, repository)
  if (!frontendOnly) {
    val newResolution = resolveWorkspacePlugins(newPluginsConfig, shipVersion, repository)
    return currentResolution != newResolution
  }
  else {
    // The backend config from the current resolution is used as the trusted backends for both
    // frontend resolutions. This way only differences on the frontend side count.
    val trustedBackends = currentResolution.config
    val currentFrontendResolution = resolveFrontendOnlyPlugins(currentPluginsConfig, shipVersion, repository, trustedBackends)
    val newFrontendResolution = resolveFrontendOnlyPlugins(newPluginsConfig, shipVersion, repository, trustedBackends)
    return currentFrontendResolution != newFrontendResolution
  }
}

/**
 * Always runs under progress, with no change check. It clears every command for the plugins the
 * user chose to remove from the project list, and then signs the approval and writes that list.
 */
suspend fun removePluginFromWorkspace(
  fileAddress: FileAddress,
  pluginName: PluginName,
  presentableName: String,
  installed: PluginInstalledState,
  window: WindowEntity,
) {
  val projectLocation = SettingsFileLocation.Project(fileAddress)
  val currentProjectConfig: PluginsConfigCommands = querySettingsKey(projectLocation, pluginsToInstallKey) ?: emptyList()

  val hostId = currentWorkspace()?.workspaceHostId
  val hostPluginCommands = hostId?.let { querySettingKeyOnHost(it, pluginsToInstallKey) } ?: emptyList()

  removeThePluginMaybeWithAllDependentOnes(pluginName, presentableName, window) { toBeRemoved ->
    withProgress(pluginName, installed) {
      val newProjectConfig = currentProjectConfig.clearForPlugins(toBeRemoved)
      signApproval(hostPluginCommands + newProjectConfig, false)
      changeProject(pluginsToInstallKey, fileAddress, newProjectConfig)
    }
  }
}

/**
 * Removes only this plugin's own command from the project list. If that changes nothing after
 * resolution, it writes directly. Otherwise the user goes through
 * removeThePluginIfNoDependentOnes, and every plugin it returns is cleared from the original
 * project list instead.
 */
suspend fun removePluginRequirementFromWorkspace(
  fileAddress: FileAddress,
  pluginName: PluginName,
  presentableName: String,
  installed: PluginInstalledState,
  trustedPlugins: PluginSet,
  window: WindowEntity,
) {
  val bundledPlugins = bundledPluginsConfig().commands
  val hostId = currentWorkspace()?.workspaceHostId
  val hostPluginCommands: PluginsConfigCommands = hostId?.let { querySettingKeyOnHost(it, pluginsToInstallKey) } ?: emptyList()

  val projectLocation = SettingsFileLocation.Project(fileAddress)
  val currentProjectConfig: PluginsConfigCommands = querySettingsKey(projectLocation, pluginsToInstallKey) ?: emptyList()
  val newProjectConfig: PluginsConfigCommands = currentProjectConfig.clearForPlugin(pluginName)
  withMaybeProgress(pluginName, installed, trustedPlugins, bundledPlugins, hostPluginCommands + currentProjectConfig, hostPluginCommands + newProjectConfig, block = { needsApprove ->
    if (!needsApprove) {
      signApproval(hostPluginCommands + newProjectConfig, false)
      changeProject(pluginsToInstallKey, fileAddress, newProjectConfig)
    }
    else removeThePluginIfNoDependentOnes(pluginName, presentableName, window) { toBeRemoved ->
      val remainingProjectConfig = currentProjectConfig.clearForPlugins(toBeRemoved)
      signApproval(hostPluginCommands + remainingProjectConfig, false)
      changeProject(pluginsToInstallKey, fileAddress, remainingProjectConfig)
    }
  })
}

/**
 * Computes the transitive dependencies of target among the given descriptors by iterating to a
 * fixed point. Each round keeps every plugin already found and adds their direct dependencies, so
 * the set never shrinks and the loop ends when a round adds nothing. Example: T→{A}, A→{B}, B→{}
 * gives {A}, then {A,B}, then {A,B} again, so the result is {A,B}. A target with no known
 * dependencies returns an empty set at once.
 */
private fun dependencyTreeTransitive(bundlesToLoad: Set<PluginDescriptor>, target: PluginName): Set<PluginName> {
  val pluginDependencies = bundlesToLoad.associate { it.name to it.deps.keys }
  fun dependencyTree(pluginToDeps: Map<PluginName, Set<PluginName>>, plugin: PluginName, partialAnswer: Set<PluginName> = setOf()): Set<PluginName> {
    val dependencies = if (partialAnswer.isEmpty()) {
      pluginToDeps[plugin] ?: emptyList()
    }
    else {
      partialAnswer.flatMap { pluginToAdd ->
        (pluginToDeps[pluginToAdd]?.filterNot { it in partialAnswer } ?: emptyList()) + pluginToAdd
      }
    }.toSet()
    return when (dependencies) {
      partialAnswer -> dependencies
      else -> dependencyTree(pluginToDeps, plugin, dependencies)
    }
  }
  return dependencyTree(pluginDependencies, target)
}

/**
 * Builds the merged configuration from the bundled commands, then the global commands, then the
 * project commands, with the project part empty when no address is given. A null result is
 * replaced by RequestedPluginConfiguration.EMPTY.
 */
private suspend fun requestedPlugins(projectLocationFileAddress: FileAddress?): RequestedPluginConfiguration {
  val bundledPlugins: PluginsConfigCommands = bundledPluginsConfig().commands
  val defaultGlobalPlugins: PluginsConfigCommands = querySettingsKey(pluginsToInstallKey)
  val projectLocation = projectLocationFileAddress?.let { SettingsFileLocation.Project(it) }
  val defaultProjectPlugins: PluginsConfigCommands = projectLocation?.let { querySettingsKey(it, pluginsToInstallKey) } ?: emptyList()
  val pluginsConfig: PluginsConfigCommands = bundledPlugins + defaultGlobalPlugins + defaultProjectPlugins
  val pluginsConfig1 = PluginsConfig(pluginsConfig)
  return calculateRequestedPlugins(pluginsConfig1) ?: RequestedPluginConfiguration.EMPTY
}
