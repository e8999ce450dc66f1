/*
 * Connects three kinds of watcher entities to scanning of workspace roots.
 * listenToFsWatcherEntities starts one reactive loop per entity kind. Batch watchers go straight
 * to watchBatch with their single root, while the other two kinds walk every workspace root of
 * their traversal and call watchRoot for each. Each watch path first uses one change to obtain a
 * shared project root tagged "scan" for the root's directory and writes the watcher's file path
 * suffixes into its meta. It then runs the kind-specific entity work within withEntities on that
 * project root, and findScanApi returns the scan service only once the project root's status is
 * terminal.
 */
package fleet.workspace.fs

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.isTerminal
import fleet.common.ScanApiService
import fleet.common.fs.BatchFsWatcherEntity
import fleet.common.fs.ConfigWatcherEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.FsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.service
import fleet.common.fs.status
import fleet.common.fs.toJson
import fleet.common.project.setProjectRootMeta
import fleet.common.topology.provider
import fleet.kernel.change
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.tracing.spannedScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Meta key under which a watcher's file path suffixes are stored as JSON on its shared project
 * root.
 */
private const val PATTERNS_KEY = "patterns"
/**
 * Configurator id paired with PATTERNS_KEY in every meta write in this file.
 */
private val WATCH_CONFIGURATOR_ID = ConfiguratorId("watch")

/**
 * Serializes the suffixes outside the shared block and then writes them inside it. The three
 * overloads differ only in watcher type, so all kinds write the same key and configurator.
 */
private fun ChangeScope.FsWatcherSharedProjectRootMetaProvider(sharedProjectRootEntity: SharedProjectRootEntity, fsWatcherEntity: FsWatcherEntity) {
  val json = fsWatcherEntity.filePathSuffix.toJson()
  shared {
    setProjectRootMeta(sharedProjectRootEntity, PATTERNS_KEY, json, WATCH_CONFIGURATOR_ID)
  }
}

private fun ChangeScope.FsWatcherSharedProjectRootMetaProvider(sharedProjectRootEntity: SharedProjectRootEntity, fsWatcherEntity: ConfigWatcherEntity) {
  val json = fsWatcherEntity.filePathSuffix.toJson()
  shared {
    setProjectRootMeta(sharedProjectRootEntity, PATTERNS_KEY, json, WATCH_CONFIGURATOR_ID)
  }
}

private fun ChangeScope.FsWatcherSharedProjectRootMetaProvider(sharedProjectRootEntity: SharedProjectRootEntity, fsWatcherEntity: BatchFsWatcherEntity) {
  val json = fsWatcherEntity.filePathSuffix.toJson()
  shared {
    setProjectRootMeta(sharedProjectRootEntity, PATTERNS_KEY, json, WATCH_CONFIGURATOR_ID)
  }
}

// The same writes for callers that pass the change scope as the first argument.
@JvmName("fsWatcherSharedProjectRootMetaProviderIn")
internal fun FsWatcherSharedProjectRootMetaProvider(changeScope: ChangeScope, sharedProjectRootEntity: SharedProjectRootEntity, fsWatcherEntity: FsWatcherEntity) {
  // Delegates to the private extension overload chosen by the static type of fsWatcherEntity.
  changeScope.FsWatcherSharedProjectRootMetaProvider(sharedProjectRootEntity, fsWatcherEntity)
}

/**
 * Batch counterpart of the wrapper above, with its own JVM name.
 */
@JvmName("fsWatcherSharedProjectRootMetaProviderInBatch")
internal fun FsWatcherSharedProjectRootMetaProvider(changeScope: ChangeScope, sharedProjectRootEntity: SharedProjectRootEntity, fsWatcherEntity: BatchFsWatcherEntity) {
  changeScope.FsWatcherSharedProjectRootMetaProvider(sharedProjectRootEntity, fsWatcherEntity)
}

/**
 * coroutineScope waits for all three launched loops, so this suspends until they all finish, and a
 * failure in one cancels the rest.
 */
suspend fun listenToFsWatcherEntities(): Unit = coroutineScope {
  // A batch watcher holds exactly one workspace root, so no traversal is needed on this path.
  launch {
    BatchFsWatcherEntity.each().launchOnEach { watchEntity ->
      watchBatch(watchEntity)
    }
  }
  launch {
    each<ConfigWatcherEntity>().launchOnEach { fsWatcherEntity ->
      spannedScope("watch changes") {
        // The flow is cold, so without collect() no root would ever reach watchRoot.
        fsWatcherEntity.workspaceTraversal.onEachWorkspaceRoot { rootEntity ->
          watchRoot(fsWatcherEntity, rootEntity.sharedWorkspaceRootEntity)
        }.collect()
      }
    }
  }
  // Same loop as above for plain watchers; overload resolution selects the FsWatcherEntity form of
  // watchRoot.
  launch {
    each<FsWatcherEntity>().launchOnEach { fsWatcherEntity ->
      spannedScope("watch changes") {
        fsWatcherEntity.workspaceTraversal.onEachWorkspaceRoot { rootEntity ->
          watchRoot(fsWatcherEntity, rootEntity.sharedWorkspaceRootEntity)
        }.collect()
      }
    }
  }
}

internal suspend fun watchBatch(watchEntity: BatchFsWatcherEntity): Unit = spannedScope("watchBatch") {
  val root = watchEntity.sharedWorkspaceRootEntity
  val tag = Tag("scan", root.dirAddress)
  // Obtaining the project root and writing its patterns happen in the same change, before any
  // entity work starts.
  val sharedProjectRoot = change {
    batchWatcherSharedProjectRoot(root, tag, watchEntity).apply {
      FsWatcherSharedProjectRootMetaProvider(this, watchEntity)
    }
  }
  // The batch entity work runs under withEntities on the project root obtained above, not directly
  // in this scope.
  withEntities(sharedProjectRoot) {
    batchWatcherEntities(root, sharedProjectRoot, watchEntity)
  }
}

// Scan service on the root's host, available only once the project root has reached a terminal status.
internal fun findScanApi(root: SharedWorkspaceRootEntity, sharedProjectRoot: SharedProjectRootEntity): Pair<ProjectRootId, ScanApiService>? {
  // Looks the service up on the host of the root's directory and yields null when that host has
  // none.
  return service<ScanApiService>(root.dirAddress.hostId)
    ?.takeIf {
      // Comparing with true turns a missing status into false, so an unknown status also gives
      // null.
      it.provider.status(sharedProjectRoot)?.isTerminal == true
    }?.let {
      sharedProjectRoot.id to it
    }
}

// The same lookup for callers that hold the scope of the watching job.
internal fun findScanApi(
  scope: CoroutineScope,
  root: SharedWorkspaceRootEntity,
  sharedProjectRoot: SharedProjectRootEntity,
): Pair<ProjectRootId, ScanApiService>? = findScanApi(root, sharedProjectRoot)

// The lookup as a query body for the batch watcher of one shared project root.
internal fun watchBatchScanApi(
  scope: CoroutineScope,
  root: SharedWorkspaceRootEntity,
  sharedProjectRoot: SharedProjectRootEntity,
): () -> Pair<ProjectRootId, ScanApiService>? = { findScanApi(scope, root, sharedProjectRoot) }

// Reports one batch of changed files to the watcher's callback.
internal suspend fun BatchFsWatcherEntity.onBatchUpdate(oldFiles: Set<FileAddress>, newFiles: Set<FileAddress>) {
  callback.onBatchUpdate(oldFiles, newFiles)
}

/**
 * Receiver form that passes this scope on; the scope is never read by the lookup itself.
 */
@JvmName("findScanApiInScope")
internal fun CoroutineScope.findScanApi(
  root: SharedWorkspaceRootEntity,
  sharedProjectRoot: SharedProjectRootEntity,
): Pair<ProjectRootId, ScanApiService>? = findScanApi(this, root, sharedProjectRoot)

/**
 * Same sequence as watchBatch for one root of a plain watcher: project root and patterns in one
 * change, then fsWatcherEntities within withEntities.
 */
internal suspend fun watchRoot(watchEntity: FsWatcherEntity, root: SharedWorkspaceRootEntity): Unit = spannedScope("watchRoot") {
  val tag = Tag("scan", root.dirAddress)
  val sharedProjectRoot = change {
    fsWatcherSharedProjectRoot(root, tag, watchEntity).apply {
      FsWatcherSharedProjectRootMetaProvider(this, watchEntity)
    }
  }
  withEntities(sharedProjectRoot) {
    fsWatcherEntities(root, sharedProjectRoot, watchEntity)
  }
}

/**
 * Config watcher variant of the same sequence, using its own span name and config-specific project
 * root and entity helpers.
 */
internal suspend fun watchRoot(watchEntity: ConfigWatcherEntity, root: SharedWorkspaceRootEntity): Unit = spannedScope("watchRoot for documents") {
  val tag = Tag("scan", root.dirAddress)
  val sharedProjectRoot = change {
    configWatcherSharedProjectRoot(root, tag, watchEntity).apply {
      FsWatcherSharedProjectRootMetaProvider(this, watchEntity)
    }
  }
  withEntities(sharedProjectRoot) {
    configWatcherEntities(root, sharedProjectRoot, watchEntity)
  }
}
