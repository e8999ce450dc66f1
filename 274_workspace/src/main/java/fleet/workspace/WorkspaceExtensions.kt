/*
 * Registers the workspace's contributions in a ContributionScope. It makes a fixed series of setup
 * calls first, passing workspaceId only to globalUndoServices. It then adds a prioritized worker
 * that runs document workers for each document, two workers labelled as gc, an index contract for
 * LongRunningTaskRunner and a post-install hook that migrates preferences.
 */
package fleet.workspace

import fleet.api.WorkspaceId
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.documentsReclaiming
import fleet.common.document.editLogEntityGc
import fleet.common.document.runDocumentWorkers
import fleet.common.migratePreferencesFromUserHomeIfNeeded
import fleet.common.ship.postInstallHook
import fleet.common.topology.indexContract
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.priorityWorker
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.workspace.fs.fileNameMatchersExt
import fleet.workspace.fs.watchersRegistration
import fleet.workspace.lrp.LongRunningTaskRunner
import fleet.workspace.lrp.longRunningProcessesWorkers
import fleet.workspace.migration.restoreWorkspaceRoots
import fleet.workspace.plugins.editorconfig.createEditorConfigWatcher
import fleet.workspace.plugins.editorconfig.subscribeForEditorConfigFromBackendOnDocumentCreation
import fleet.workspace.project.registerWorkspaceRootApi
import fleet.workspace.settings.createWorkspaceConfigFileWatcher
import fleet.workspace.settings.propertyToExcludedEntities
import fleet.workspace.settings.sharedSettingsFileCleanUp
import fleet.workspace.undo.globalUndoServices

fun ContributionScope.workspaceExtensions(workspaceId: WorkspaceId) {
  createEditorConfigWatcher()
  sharedSettingsFileCleanUp()
  createWorkspaceConfigFileWatcher()
  documents()
  fileNameMatchersExt()
  globalUndoServices(workspaceId)
  openDefaultFsdProjectRoot()
  propertyToExcludedEntities()
  registerWorkspaceRootApi()
  restoreWorkspaceRoots()
  subscribeForEditorConfigFromBackendOnDocumentCreation()
  longRunningProcessesWorkers()
  watchersRegistration()

  // This is registered with priorityWorker, unlike the two gc workers below, which use plain
  // worker.
  priorityWorker("document workers") {
    // Documents whose documentFileEntity is null are dropped here. Each remaining one becomes a
    // (file, document) pair, and launchOnEach starts runDocumentWorkers for every pair in that
    // order.
    each(DocumentEntity).mapNotNull { documentEntity ->
      documentEntity.documentFileEntity?.let { documentFileEntity -> documentFileEntity to documentEntity }
    }.launchOnEach { (documentFileEntity, documentEntity) ->
      runDocumentWorkers(documentFileEntity, documentEntity)
    }
  }

  worker("documents gc") {
    documentsReclaiming()
  }

  worker("EditorLogEntity gc") {
    editLogEntityGc()
  }

  indexContract(LongRunningTaskRunner)

  // The preferences migration is deferred to postInstallHook instead of running when the other
  // calls are registered.
  postInstallHook {
    migratePreferencesFromUserHomeIfNeeded()
  }


}
