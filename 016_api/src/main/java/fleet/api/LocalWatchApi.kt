package fleet.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.nio.file.ClosedWatchServiceException
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.StandardWatchEventKinds.ENTRY_CREATE
import java.nio.file.StandardWatchEventKinds.ENTRY_DELETE
import java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY
import java.nio.file.StandardWatchEventKinds.OVERFLOW
import java.nio.file.WatchKey
import java.nio.file.WatchService
import java.util.concurrent.TimeUnit

/**
 * A [WatchApi] on the file system of this machine, with the JDK's watch service: each watch runs in [scope] until its
 * stream closes. Events of a directory's entries are direct ones; a lost batch (the service's overflow) is a rescan.
 */
class LocalWatchApi(private val scope: CoroutineScope) : WatchApi {
  override suspend fun watch(path: ProtocolPath, stream: SendChannel<FsEvent>) = start(path, stream, recursive = false)

  override suspend fun watchImmediate(path: ProtocolPath, stream: SendChannel<FsEvent>) = start(path, stream, recursive = false)

  override suspend fun watchRecursively(path: ProtocolPath, stream: SendChannel<FsEvent>) = start(path, stream, recursive = true)

  private fun start(path: ProtocolPath, stream: SendChannel<FsEvent>, recursive: Boolean) {
    val target = path.toNio()
    // a file is watched through its directory, and only its own events are sent
    val dir = if (Files.isDirectory(target)) target else target.parent ?: return
    val service = FileSystems.getDefault().newWatchService()
    val keys = HashMap<WatchKey, Path>()
    fun register(d: Path) {
      if (recursive) Files.walk(d).use { all -> all.filter { Files.isDirectory(it, LinkOption.NOFOLLOW_LINKS) }.forEach { keys[it.register(service, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY)] = it } }
      else keys[d.register(service, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY)] = d
    }
    register(dir)
    scope.launch(Dispatchers.IO) {
      service.use { poll(it, keys, target, dir, stream, recursive, ::register) }
    }
  }

  private suspend fun CoroutineScope.poll(service: WatchService, keys: Map<WatchKey, Path>, target: Path, dir: Path,
                                          stream: SendChannel<FsEvent>, recursive: Boolean, register: (Path) -> Unit) {
    while (isActive && !stream.isClosedForSend) {
      val key = try {
        service.poll(100, TimeUnit.MILLISECONDS) ?: continue
      }
      catch (e: ClosedWatchServiceException) {
        return
      }
      val keyDir = keys[key] ?: dir
      for (event in key.pollEvents()) {
        val child = (event.context() as? Path)?.let { keyDir.resolve(it) }
        val fsEvent = when {
          event.kind() == OVERFLOW -> FsEvent.Rescan(ProtocolPath.fromNioPath(target))
          child == null -> continue
          target != dir && child != target -> continue
          event.kind() == ENTRY_DELETE -> FsEvent.Removed(ProtocolPath.fromNioPath(child), indirect = false)
          else -> {
            val created = event.kind() == ENTRY_CREATE
            // a directory gone again before it is walked (a build's temporary one) has nothing to watch
            if (created && recursive && Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) try { register(child) } catch (e: java.io.IOException) {} catch (e: java.io.UncheckedIOException) {}
            FsEvent.Changed(ProtocolPath.fromNioPath(child), fileTypeOf(child), indirect = false, created = created)
          }
        }
        try {
          stream.send(fsEvent)
        }
        catch (e: ClosedSendChannelException) {
          return
        }
      }
      key.reset()
    }
  }

  private fun fileTypeOf(path: Path): FileType = when {
    Files.isSymbolicLink(path) -> FileType.Symlink
    Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS) -> FileType.Directory
    Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) -> FileType.Regular
    else -> FileType.Other
  }
}
