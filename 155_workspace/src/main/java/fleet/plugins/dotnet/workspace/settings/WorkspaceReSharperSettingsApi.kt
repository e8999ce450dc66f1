package fleet.plugins.dotnet.workspace.settings

import com.jetbrains.rhizomedb.entity

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.lookupMeta
import fleet.common.settings.querySettingsKey
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.api.ReSharperSettings
import fleet.plugins.dotnet.common.api.ReSharperSettingsApi
import fleet.plugins.dotnet.common.features.projectModel.dotnetToolchainKey
import fleet.plugins.dotnet.common.features.projectModel.msBuildToolchainKey
import fleet.plugins.dotnet.common.features.settings.useDotSettingsKey
import fleet.toolchain.protocol.toToolchainDescription

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class WorkspaceReSharperSettingsApi : ReSharperSettingsApi {
  override suspend fun getSettings(rootId: ProjectRootId): Flow<ReSharperSettings> {
    // A root id with no matching entity throws before any flow is built.
    val root = entity(SharedProjectRootEntity.idAttr, rootId) ?: error("expected root")
    // Read once per call and reused unchanged in every emission.
    val useDotSettings = querySettingsKey(useDotSettingsKey, root.fileAddress)
    // Sends happen from inside the collecting coroutine, hence channelFlow; distinctUntilChanged
    // drops changes that leave both paths and the flag equal.
    return channelFlow {
      withEntities(root) {
        // A toolchain that fails to parse is treated as absent
        product(
          query {
            runCatching {
              // Only an overridden value counts, so a missing entry or override yields a null
              // path.
              lookupMeta(root, dotnetToolchainKey.key)?.overriddenValue?.toToolchainDescription()
            }.getOrNull()
          },
          query {
            runCatching {
              lookupMeta(root, msBuildToolchainKey.key)?.overriddenValue?.toToolchainDescription()
            }.getOrNull()
          })
          .collectLatest { (dotnetToolchain, msbuildToolchain) ->
            send(ReSharperSettings(
              dotnetToolchain?.fileAddress?.path,
              msbuildToolchain?.fileAddress?.path,
              useDotSettings))
          }
      }
    }.distinctUntilChanged()
  }
}
