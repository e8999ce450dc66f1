/*
 * Starts one coroutine for every file-system, batch and config watcher entity in the database and
 * connects each one to the scan service of its workspace root's host. For each entity, a single
 * change finds or creates the shared project root tagged "scan" for the root directory and stores
 * the watcher's file path suffixes as that root's pattern metadata. A reactive query then holds
 * back the watch call until the host offers a ScanFeature whose provider reports a terminal status
 * for that project root. Each watcher kind ends in its own ScanFeature method: watch, watchBatch
 * or watchDocuments.
 */
package fleet.workspace.fs

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.ProjectRootId
import fleet.api.isTerminal
import fleet.common.fs.BatchFsWatcherEntity
import fleet.common.fs.ConfigWatcherEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.FsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.status
import fleet.common.fs.toJson
import fleet.common.project.setProjectRootMeta
import fleet.common.topology.indexContract
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.tracing.spannedScope

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Metadata key for the watcher patterns; all three providers below write under it with
 * WATCH_CONFIGURATOR_ID.
 */
private const val PATTERNS_KEY = "patterns"

private val WATCH_CONFIGURATOR_ID = ConfiguratorId("watch")

/**
 * Writes the JSON form of filePathSuffix as the project root's patterns inside a shared block; it
 * needs a ChangeScope, so callers run it within change.
 */
private fun ChangeScope.FsWatcherSharedProjectRootMetaProvider(sharedProjectRootEntity: SharedProjectRootEntity, fsWatcherEntity: FsWatcherEntity) {
  val json = fsWatcherEntity.filePathSuffix.toJson()
  shared {
    setProjectRootMeta(sharedProjectRootEntity, PATTERNS_KEY, json, WATCH_CONFIGURATOR_ID)
  }
}

/**
 * Overload for config watchers; Kotlin picks the overload by the static type of the second
 * argument.
 */
private fun ChangeScope.FsWatcherSharedProjectRootMetaProvider(sharedProjectRootEntity: SharedProjectRootEntity, fsWatcherEntity: ConfigWatcherEntity) {
  val json = fsWatcherEntity.filePathSuffix.toJson()
  shared {
    setProjectRootMeta(sharedProjectRootEntity, PATTERNS_KEY, json, WATCH_CONFIGURATOR_ID)
  }
}

/**
 * Overload for batch watchers, used by watchBatch.
 */
private fun ChangeScope.FsWatcherSharedProjectRootMetaProvider(sharedProjectRootEntity: SharedProjectRootEntity, batchFsWatcherEntity: BatchFsWatcherEntity) {
  val json = batchFsWatcherEntity.filePathSuffix.toJson()
  shared {
    setProjectRootMeta(sharedProjectRootEntity, PATTERNS_KEY, json, WATCH_CONFIGURATOR_ID)
  }
}

fun ContributionScope.watchersRegistration() {
  indexContract(ScanFeature)
  // The worker's body suspends for as long as listenToFsWatcherEntities keeps running.
  worker("listening to watcher entities") {
    listenToFsWatcherEntities()
  }
}

suspend fun listenToFsWatcherEntities() {
  // coroutineScope does not return until all three launched listeners finish, so one call listens
  // to all three entity types at once.
  coroutineScope {
    launch {
      // launchOnEach runs the block once per entity of this type, each in its own coroutine.
      FsWatcherEntity.each().launchOnEach { watchEntity ->
        watchRoot(watchEntity, watchEntity.sharedWorkspaceRootEntity)
      }
    }
    launch {
      BatchFsWatcherEntity.each().launchOnEach { watchEntity ->
        watchBatch(watchEntity)
      }
    }
    launch {
      // Has the same call shape as the FsWatcherEntity branch but resolves to the
      // ConfigWatcherEntity overload of watchRoot.
      ConfigWatcherEntity.each().launchOnEach { watchEntity ->
        watchRoot(watchEntity, watchEntity.sharedWorkspaceRootEntity)
      }
    }
  }
}

internal suspend fun watchBatch(watchEntity: BatchFsWatcherEntity) {
  spannedScope("watchBatch") {
    val root = watchEntity.sharedWorkspaceRootEntity
    val tag = Tag("scan", root.dirAddress)
    // Creating the project root and writing its patterns in one change makes them appear together.
    val sharedProjectRoot = change {
      findOrCreateSharedProjectRoot(root, tag).also { FsWatcherSharedProjectRootMetaProvider(it, watchEntity) }
    }

    // Scan API of the root's host, available once the project root has reached a terminal status
    fun findScanApi(sharedProjectRoot: SharedProjectRootEntity): Pair<ProjectRootId, ScanFeature>? =
      ScanFeature.lookup(root.dirAddress.hostId)
        ?.takeIf { it.provider.status(sharedProjectRoot)?.isTerminal() == true }
        ?.let { service -> sharedProjectRoot.id to service }

    withEntities(sharedProjectRoot) {
      // Skips watching while the host has no scan feature or the project root's status is not yet
      // terminal; the query re-evaluates as either changes and starts watching once both hold.
      query { findScanApi(sharedProjectRoot) }.launchOnEach { api ->
        val (projectRootId, scanFeature) = api ?: return@launchOnEach
        // Runs only when the query's value is non-null, which is after both the host lookup and
        // the terminal-status check have passed.
        scanFeature.watchBatch(projectRootId, root, watchEntity)
      }
    }
  }
}

/**
 * Same flow as watchBatch, except that the root is passed in and the entity goes to
 * ScanFeature.watch.
 */
private suspend fun watchRoot(watchEntity: FsWatcherEntity, root: SharedWorkspaceRootEntity) {
  spannedScope("watchRoot") {
    val tag = Tag("scan", root.dirAddress)
    val sharedProjectRoot = change {
      findOrCreateSharedProjectRoot(root, tag).also { FsWatcherSharedProjectRootMetaProvider(it, watchEntity) }
    }

    // Scan API of the root's host, available once the project root has reached a terminal status
    fun findScanApi(sharedProjectRoot: SharedProjectRootEntity): Pair<ProjectRootId, ScanFeature>? =
      ScanFeature.lookup(root.dirAddress.hostId)
        ?.takeIf { it.provider.status(sharedProjectRoot)?.isTerminal() == true }
        ?.let { service -> sharedProjectRoot.id to service }

    withEntities(sharedProjectRoot) {
      // For example, while the host has no ScanFeature the query yields null and the launched
      // block returns at once; when the status later becomes terminal the query yields the id and
      // service pair and watching starts.
      query { findScanApi(sharedProjectRoot) }.launchOnEach { api ->
        val (projectRootId, scanFeature) = api ?: return@launchOnEach
        scanFeature.watch(projectRootId, root, watchEntity)
      }
    }
  }
}

/**
 * Config-watcher path; it ends in watchDocuments instead of watch.
 */
private suspend fun watchRoot(watchEntity: ConfigWatcherEntity, root: SharedWorkspaceRootEntity) {
  spannedScope("watchRoot for documents") {
    val tag = Tag("scan", root.dirAddress)
    val sharedProjectRoot = change {
      findOrCreateSharedProjectRoot(root, tag).also { FsWatcherSharedProjectRootMetaProvider(it, watchEntity) }
    }

    // Scan API of the root's host, available once the project root has reached a terminal status
    fun findScanApi(sharedProjectRoot: SharedProjectRootEntity): Pair<ProjectRootId, ScanFeature>? = run {
      // The run wrapper adds nothing, so this lookup returns the same result as the one in the
      // other two functions.
      ScanFeature.lookup(root.dirAddress.hostId)
        ?.takeIf { it.provider.status(sharedProjectRoot)?.isTerminal() == true }
        ?.let { service -> sharedProjectRoot.id to service }
    }

    withEntities(sharedProjectRoot) {
      query { findScanApi(sharedProjectRoot) }.launchOnEach { api ->
        val (projectRootId, scanFeature) = api ?: return@launchOnEach
        // Receives the same project root id and root as the other paths, together with the config
        // watcher entity.
        scanFeature.watchDocuments(projectRootId, root, watchEntity)
      }
    }
  }
}
