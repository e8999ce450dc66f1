/*
 * Plugin that contributes the common module's database entity types and background work to the
 * kernel when it is loaded. load runs inside a ContributionScope. It registers the document,
 * settings, host and workspace-root entities and sets up backend library updating and topology
 * entities. It also starts a worker named contractIndexer and indexes the Host, Filesystem and
 * Fsdaemon contracts. Project meta and workspace entities are added last through helper calls.
 */
package fleet.common

import fleet.common.backend.backendLibrariesUpdating
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorConfigEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.UnsavedDocumentEntity
import fleet.common.fs.InitialSharedWorkspaceRootsInitializedEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.WorkspaceRootRelation
import fleet.common.project.registerProjectMetaEntity
import fleet.common.settings.FileSettingsPropertyEntity
import fleet.common.settings.SharedSettingsFile
import fleet.common.topology.Filesystem
import fleet.common.topology.Fsdaemon
import fleet.common.topology.Host
import fleet.common.topology.HostEntity
import fleet.common.topology.contractIndexer
import fleet.common.topology.indexContract
import fleet.common.topology.topologyEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

class CommonPlugin : Plugin<Unit> {
  /**
   * The companion object itself is the plugin key, so every CommonPlugin instance reports the same
   * key.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = CommonPlugin.Companion

  /**
   * Extension on ContributionScope, so register, worker and the helper calls all contribute to the
   * same scope.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    register(DocumentEntity)
    register(ScratchDocumentEntity)
    register(UnsavedDocumentEntity)
    register(FileSettingsPropertyEntity)
    register(EditLogEntity)
    register(SharedSettingsFile)
    register(EditorConfigEntity)
    register(DocumentCodeProfileEntity)
    register(HostEntity)
    register(SharedWorkspaceRootEntity)
    register(SharedProjectRootEntity)
    register(WorkspaceRootRelation)
    register(InitialSharedWorkspaceRootsInitializedEntity)
    backendLibrariesUpdating()
    topologyEntities(this)

    // The worker is named, so it can be told apart from other workers; its body only calls
    // contractIndexer.
    worker(name = "contractIndexer") { contractIndexer() }
    indexContract(Host)
    indexContract(Filesystem)
    indexContract(Fsdaemon)
    registerProjectMetaEntity()
    registerWorkspaceEntities()
  }
}
