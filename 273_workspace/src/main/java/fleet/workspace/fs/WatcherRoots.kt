package fleet.workspace.fs

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.Update
import fleet.common.DocumentService
import fleet.common.document.OpenCloseTextDocumentRequest
import fleet.common.document.openTextDocuments
import fleet.common.fs.BatchFsWatcherEntity
import fleet.common.fs.ConfigWatcherEntity
import fleet.common.fs.FsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.createNonDurableSharedProjectRootEntity
import fleet.kernel.rete.Query
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow

/** The workspace roots a watcher covers: every shared workspace root, each while it exists. */
internal object WorkspaceTraversal

internal class WorkspaceRootVisit(val sharedWorkspaceRootEntity: SharedWorkspaceRootEntity)

internal val FsWatcherEntity.workspaceTraversal: WorkspaceTraversal get() = WorkspaceTraversal

internal val ConfigWatcherEntity.workspaceTraversal: WorkspaceTraversal get() = WorkspaceTraversal

/** Runs [body] for each workspace root in its own coroutine, cancelled when the root goes away; the flow ends when cancelled. */
internal fun WorkspaceTraversal.onEachWorkspaceRoot(body: suspend CoroutineScope.(WorkspaceRootVisit) -> Unit): Flow<Unit> = flow {
  each(SharedWorkspaceRootEntity).launchOnEach { root -> body(WorkspaceRootVisit(root)) }
}

internal fun ChangeScope.batchWatcherSharedProjectRoot(root: SharedWorkspaceRootEntity, tag: Tag, watchEntity: BatchFsWatcherEntity): SharedProjectRootEntity =
  createNonDurableSharedProjectRootEntity(this, root, tag.fileAddress, tag.label)

internal fun ChangeScope.fsWatcherSharedProjectRoot(root: SharedWorkspaceRootEntity, tag: Tag, watchEntity: FsWatcherEntity): SharedProjectRootEntity =
  createNonDurableSharedProjectRootEntity(this, root, tag.fileAddress, tag.label)

internal fun ChangeScope.configWatcherSharedProjectRoot(root: SharedWorkspaceRootEntity, tag: Tag, watchEntity: ConfigWatcherEntity): SharedProjectRootEntity =
  createNonDurableSharedProjectRootEntity(this, root, tag.fileAddress, tag.label)

/** Scans [sharedProjectRoot] once its scan service is ready, passing each update with its file's address; a newer service restarts the scan. */
private suspend fun scanRoot(
  root: SharedWorkspaceRootEntity,
  sharedProjectRoot: SharedProjectRootEntity,
  onUpdate: suspend (Update, FileAddress) -> Unit,
) {
  Query { listOfNotNull(findScanApi(root, sharedProjectRoot)) }.collectLatest { (id, scanApi) ->
    val hostId = root.dirAddress.hostId
    scanApi.scan(id, null).collect { update ->
      onUpdate(update, FileAddress(hostId, update.path))
    }
  }
}

/** After each finished scan, reports the files before and after it as one batch to the watcher's callback. */
internal suspend fun batchWatcherEntities(root: SharedWorkspaceRootEntity, sharedProjectRoot: SharedProjectRootEntity, watchEntity: BatchFsWatcherEntity) {
  var oldSet: Set<FileAddress> = emptySet()
  val workingSet = mutableSetOf<FileAddress>()
  scanRoot(root, sharedProjectRoot) { update, address ->
    when (update) {
      is Update.New, is Update.Changed -> workingSet.add(address)
      is Update.Deleted -> workingSet.remove(address)
      is Update.ScanFinished -> {
        val newSet = workingSet.toSet()
        watchEntity.callback.onBatchUpdate(oldSet, newSet)
        oldSet = newSet
      }
    }
  }
}

/** Tells the watcher of each file that appears, changes or goes away. */
internal suspend fun fsWatcherEntities(root: SharedWorkspaceRootEntity, sharedProjectRoot: SharedProjectRootEntity, watchEntity: FsWatcherEntity) {
  scanRoot(root, sharedProjectRoot) { update, address ->
    when (update) {
      is Update.New, is Update.Changed -> watchEntity.onFileDirty(address, false)
      is Update.Deleted -> watchEntity.onFileDirty(address, true)
      is Update.ScanFinished -> {}
    }
  }
}

/** Keeps a text document open, made by the watcher's factory, for each file the scan finds; closes it when the file goes away. */
internal suspend fun configWatcherEntities(root: SharedWorkspaceRootEntity, sharedProjectRoot: SharedProjectRootEntity, watchEntity: ConfigWatcherEntity) {
  val requests = channelFlow {
    scanRoot(root, sharedProjectRoot) { update, address ->
      when (update) {
        is Update.New, is Update.Changed -> send(OpenCloseTextDocumentRequest.Open(address))
        is Update.Deleted -> send(OpenCloseTextDocumentRequest.Close(address))
        is Update.ScanFinished -> {}
      }
    }
  }
  openTextDocuments(DocumentService.workspaceDocumentService(), requests, watchEntity.factory)
}
