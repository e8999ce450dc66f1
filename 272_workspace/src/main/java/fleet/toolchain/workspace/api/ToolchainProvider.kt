/*
 * Registers toolchain providers as ToolchainProviderEntity records, each holding an id, a kind, a
 * priority (default 0) and a provider lambda. The lambda is tagged by what it is scoped to, either
 * a shared project root or a host. The setting-based variants build on the host form.
 * reactiveSettingToolchainProvider derives the id from the settings key, runs a reactive query for
 * that key on each host and marks every emitted toolchain as coming from settings.
 * settingToolchainProvider adapts a plain per-value transform into such a flow.
 */
package fleet.toolchain.workspace.api

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.Host
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.Query
import fleet.kernel.rete.query
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.common.impl.getToolchainProviderId
import fleet.toolchain.common.impl.withFromSettings
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.toolchain.workspace.impl.provider.ToolchainProviderEntity
import fleet.util.EnumSet

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.map

@ContributionPoint
fun ContributionScope.projectToolchainProvider(
  id: ToolchainProviderId,
  kind: ToolchainKind,
  priority: Int = 0,
  provider: suspend (SharedProjectRootEntity) -> Flow<List<ToolchainDescription>>,
) {
  // The ProjectRoot wrapper records that this lambda expects a SharedProjectRootEntity, not a
  // Host.
  new(ToolchainProviderEntity) {
    it[ToolchainProviderEntity.id] = id
    it[ToolchainProviderEntity.kind] = kind
    it[ToolchainProviderEntity.priority] = priority
    it[ToolchainProviderEntity.provider] = ToolchainProviderEntity.ProjectRoot(provider)
  }
}

@ContributionPoint
fun ContributionScope.hostToolchainProvider(
  id: ToolchainProviderId,
  kind: ToolchainKind,
  priority: Int = 0,
  provider: suspend (Host) -> Flow<List<ToolchainDescription>>,
) {
  new(ToolchainProviderEntity) {
    it[ToolchainProviderEntity.id] = id
    it[ToolchainProviderEntity.kind] = kind
    it[ToolchainProviderEntity.priority] = priority
    // The Host wrapper tags the lambda as host-scoped, unlike the ProjectRoot case above.
    it[ToolchainProviderEntity.provider] = ToolchainProviderEntity.Host(provider)
  }
}

@ContributionPoint
fun <T : Any> ContributionScope.settingToolchainProvider(
  kind: ToolchainKind,
  settingsKey: SettingsKey<T>,
  priority: Int = 0,
  transform: suspend Host.(T) -> List<ToolchainDescription>,
) {
  // For each host, a channelFlow is built from the live settings query and the transform, so each
  // setting value yields one toolchain list.
  reactiveSettingToolchainProvider(
    kind = kind,
    settingsKey = settingsKey,
    priority = priority,
  ) { host, settingsQuery ->
    channelFlow(ToolchainProviderSettingToolchainProviderClosure1x1(settingsQuery, transform, host))
  }
}

@ContributionPoint
fun <T : Any> ContributionScope.reactiveSettingToolchainProvider(
  kind: ToolchainKind,
  settingsKey: SettingsKey<T>,
  priority: Int = 0,
  provider: suspend (Host, Query<T>) -> Flow<List<ToolchainDescription>>,
) {
  // Whole-set equality: a key listing HOST plus any other location also fails, with
  // IllegalArgumentException, before anything is registered.
  require(settingsKey.locations == EnumSet.of(SettingsLocation.HOST)) {
    "Toolchain settings must always use `SettingsLocation.HOST` only"
  }

  // The id comes from the settings key, so registrations for the same key share one provider id.
  hostToolchainProvider(
    getToolchainProviderId(settingsKey),
    kind,
    priority,
  ) { host ->
    val settingsQuery = query { querySettingKeyOnHost(host.hostId, settingsKey) }

    // mark every toolchain coming from a setting as such
    provider(host, settingsQuery).map { toolchains ->
      toolchains.map {
        // copy keeps every other field and only sets the from-settings flag, for each toolchain in
        // each emitted list.
        it.copy(properties = it.properties.withFromSettings(true))
      }
    }
  }
}
