/*
 * Keeps a directory's cached child listing in step with filesystem activity by consuming
 * fetch-trigger events. A Reload, or a Rescan or Removed event on the directory path itself,
 * triggers a full fetch. Other events patch the cached child map one at a time under the
 * directory's mutex, and the result is written through a kernel change.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.FsEvent
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.SymlinkTarget
import fleet.api.fileAttributesOrNull
import fleet.api.isDirectory
import fleet.api.isSymlink
import fleet.common.topology.Filesystem
import fleet.kernel.change
import fleet.kernel.transactor
import kotlinx.collections.immutable.minus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class WatchDirectoryCollector(val filesystem: Filesystem, val directory: FSDirectory, val dirPath: ProtocolPath) : FlowCollector<FetchTriggerEvent> {
  override suspend fun emit(fetchTriggerEvent: FetchTriggerEvent) {
    when (fetchTriggerEvent) {
      FetchTriggerEvent.Reload ->
        fetchDirectory(filesystem.fs, directory, dirPath)
      is FetchTriggerEvent.Watch -> {
        logger.trace { "${transactor()} observes fs events: $fetchTriggerEvent.events" }
        // Events whose path equals dirPath go to fromSelf and all others to fromChildren; children
        // are keyed by their name only.
        val (fromSelf, fromChildren) = fetchTriggerEvent.events.partition { fsEvent -> fsEvent.path == dirPath }
        // A rescan or removal of the directory itself requires a full refetch
        if (fromSelf.any { ev -> ev is FsEvent.Rescan || ev is FsEvent.Removed }) {
          fetchDirectory(filesystem.fs, directory, dirPath)
        }
        else {
          // Holding the mutex keeps fetchResult from changing between reading it here and
          // committing the patched map below.
          directory.mutex.withLock {
            val newFileInfoMap = when (val oldResult = directory.fetchResult) {
              // No earlier fetch means there is nothing to patch, so the result stays null and
              // these events are dropped.
              null -> null
              is RpcResult.Failure -> RpcResult.failure(oldResult.error)
              is RpcResult.Success -> RpcResult.success(fromChildren.fold(oldResult.value) { acc, event ->
                when (event) {
                  is FsEvent.Changed -> when {
                    event.isSymlink -> {
                      // Attributes of the link itself; null means it no longer exists, so its
                      // entry is removed.
                      val absolutePath = filesystem.fs.fileAttributesOrNull(event.path)
                      val canonicalPath = filesystem.fs.canonicalize(event.path).getOrNull()
                      // If canonicalize fails, the target is null; if the resolved path has no
                      // attributes, the target is Broken.
                      val target = canonicalPath?.let { filesystem.fs.fileAttributesOrNull(it)?.let { attrs -> SymlinkTarget.Target(it, attrs) } ?: SymlinkTarget.Broken }
                      if (absolutePath == null) {
                        acc - directory.childKey(event.path.name)
                      }
                      else {
                        acc.put(directory.childKey(event.path.name), FileInfo(event.path.name, absolutePath.fileType, target, absolutePath))
                      }
                    }
                    else -> {
                      val fileType = when {
                        event.isSymlink -> FileType.Symlink
                        event.isDirectory -> FileType.Directory
                        else -> FileType.Regular
                      }
                      acc.put(directory.childKey(event.path.name), FileInfo(event.path.name, fileType))
                    }
                  }
                  is FsEvent.Removed ->
                    acc - directory.childKey(event.path.name)
                  is FsEvent.Rescan -> {
                    // The child is looked up again; if the lookup returns null, its entry is
                    // removed.
                    val info = filesystem.fs.getFileInfoOrNull(event.path)
                    if (info == null) acc - directory.childKey(event.path.name)
                    else acc.put(directory.childKey(event.path.name), info)
                  }
                }
              })
            }
            change(FSDWatchDirectoryAndFetchUpdatesClosure2x2x1x4x1(directory, newFileInfoMap))
          }
        }
      }
    }
  }
}
