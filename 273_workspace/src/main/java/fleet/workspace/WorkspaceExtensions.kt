/*
 * Assembles the workspace's contributions in one ContributionScope call. It invokes setup
 * extensions for editorconfig and settings watchers, documents, undo, workspace roots and
 * long-running processes. It then starts named workers for file-system watcher entities,
 * per-document work and two garbage-collection passes. Finally it indexes LongRunningTaskRunner
 * under a contract and registers a post-install hook that migrates preferences.
 */
package fleet.workspace

import fleet.api.WorkspaceId
import fleet.common.migratePreferencesFromUserHomeIfNeeded
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.documentsReclaiming
import fleet.common.document.editLogEntityGc
import fleet.common.document.runDocumentWorkers
import fleet.common.ship.postInstallHook
import fleet.common.topology.indexContract
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.priorityWorker
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.workspace.fs.fileNameMatchersExt
import fleet.workspace.fs.listenToFsWatcherEntities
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

/**
 * The workspace id is passed only to globalUndoServices; every other call here takes no arguments.
 */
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
  worker("listening to watcher entities") {
    listenToFsWatcherEntities()
  }
  priorityWorker("document workers") {
    // Pairs each document with its file entity; mapNotNull drops documents whose
    // documentFileEntity is null, so runDocumentWorkers only sees documents backed by a file.
    DocumentEntity.each()
      .mapNotNull { document ->
        document.documentFileEntity?.let { it to document }
      }.launchOnEach { (documentFile, document) ->
        runDocumentWorkers(documentFile, document)
      }
  }
  worker("documents gc") {
    documentsReclaiming()
  }
  worker("EditorLogEntity gc") {
    editLogEntityGc()
  }
  indexContract(LongRunningTaskRunner)
  // The hook body only runs the preferences migration; postInstallHook decides when it runs.
  postInstallHook {
    migratePreferencesFromUserHomeIfNeeded()
  }
}
