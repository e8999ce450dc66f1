package fleet.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.StandardWatchEventKinds.ENTRY_CREATE
import java.nio.file.StandardWatchEventKinds.ENTRY_DELETE
import java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY
import java.nio.file.StandardWatchEventKinds.OVERFLOW
import java.nio.file.WatchEvent
import java.nio.file.WatchKey
import java.nio.file.WatchService
import kotlin.concurrent.thread

/**
 * A [WatchApi] on the file system of this machine, with the JDK's watch service, one for all the watches of the program:
 * each watch runs in [scope] until its stream closes, and then gives its keys up. Events of a directory's entries are
 * direct ones; a lost batch (the service's overflow) is a rescan.
 */
class LocalWatchApi(private val scope: CoroutineScope) : WatchApi {
  override suspend fun watch(path: ProtocolPath, stream: SendChannel<FsEvent>) = start(path, stream, recursive = false)

  override suspend fun watchImmediate(path: ProtocolPath, stream: SendChannel<FsEvent>) = start(path, stream, recursive = false)

  override suspend fun watchRecursively(path: ProtocolPath, stream: SendChannel<FsEvent>) = start(path, stream, recursive = true)

  private fun start(path: ProtocolPath, stream: SendChannel<FsEvent>, recursive: Boolean) {
    val target = path.toNio()
    // a file is watched through its directory, and only its own events are sent
    val dir = if (Files.isDirectory(target)) target else target.parent ?: return
    val watch = Watch()
    fun register(d: Path) {
      if (recursive && d.startsWith(target)) Files.walk(d).use { all -> all.filter { Files.isDirectory(it, LinkOption.NOFOLLOW_LINKS) }.forEach { Shared.register(it, watch) } }
      else Shared.register(d, watch)
    }
    try {
      // a directory that is not there yet (the folder of a file not made yet) is watched through the nearest one that is,
      // and the folders on the way down to it as they are made; the folder above it is watched too, so that the directory
      // moved away or deleted and made anew (a folder replaced) is seen, and watched again (a folder above that may not be
      // watched is left out)
      val existing = generateSequence(dir) { it.parent }.first { Files.isDirectory(it) }
      register(existing)
      existing.parent?.let { try { Shared.register(it, watch) } catch (e: java.io.IOException) {} }
    }
    catch (e: Throwable) {
      Shared.release(watch)
      // a directory gone before it is registered has no events to send
      if (e is java.nio.file.NoSuchFileException) return
      throw e
    }
    scope.launch(Dispatchers.IO) {
      try {
        poll(watch, target, stream, recursive, ::register)
      }
      finally {
        Shared.release(watch)
      }
    }
  }

  private suspend fun CoroutineScope.poll(watch: Watch, target: Path,
                                          stream: SendChannel<FsEvent>, recursive: Boolean, register: (Path) -> Unit) {
    while (isActive && !stream.isClosedForSend) {
      // a batch received as the wait times out is taken, not dropped (as a receive cancelled by a timeout drops it)
      val (keyDir, events) = select<Pair<Path, List<WatchEvent<*>>>?> { watch.inbox.onReceive { it }; onTimeout(100) { null } } ?: continue
      for (event in events) {
        val child = (event.context() as? Path)?.let { keyDir.resolve(it) }
        var madeInChild = emptyList<Path>()
        val fsEvent = when {
          event.kind() == OVERFLOW -> FsEvent.Rescan(ProtocolPath.fromNioPath(target))
          child == null -> continue
          // a folder on the way down to the target moved away or deleted: the target is gone with it
          child != target && target.startsWith(child) && event.kind() == ENTRY_DELETE -> {
            if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) continue
            FsEvent.Removed(ProtocolPath.fromNioPath(target), indirect = false)
          }
          // a folder made on the way down to a target not there yet: it and the folders made in it since are watched, and
          // the target, when it was made with them, is reported as made
          child != target && target.startsWith(child) -> {
            if (event.kind() != ENTRY_CREATE) continue
            generateSequence(target) { it.parent }.takeWhile { it.startsWith(child) }.filter { Files.isDirectory(it, LinkOption.NOFOLLOW_LINKS) }
              .forEach { try { register(it) } catch (e: java.io.IOException) {} catch (e: java.io.UncheckedIOException) {} }
            if (!Files.exists(target, LinkOption.NOFOLLOW_LINKS)) continue
            FsEvent.Changed(ProtocolPath.fromNioPath(target), fileTypeOf(target), indirect = false, created = true)
          }
          !child.startsWith(target) -> continue
          event.kind() == ENTRY_DELETE -> FsEvent.Removed(ProtocolPath.fromNioPath(child), indirect = false)
          else -> {
            val created = event.kind() == ENTRY_CREATE
            // a directory gone again before it is walked (a build's temporary one) has nothing to watch; a watched
            // directory made after its watch began is watched from then on; what was made in a new directory of a
            // recursive watch before its watch began (a file made right after its folder) has no event of its own and is
            // sent after it
            if (created && (recursive || child == target) && Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) try {
              register(child)
              if (recursive) madeInChild = Files.walk(child).use { it.skip(1).toList() }
            } catch (e: java.io.IOException) {} catch (e: java.io.UncheckedIOException) {}
            FsEvent.Changed(ProtocolPath.fromNioPath(child), fileTypeOf(child), indirect = false, created = created)
          }
        }
        try {
          stream.send(fsEvent)
          for (made in madeInChild) stream.send(FsEvent.Changed(ProtocolPath.fromNioPath(made), fileTypeOf(made), indirect = false, created = true))
        }
        catch (e: ClosedSendChannelException) {
          return
        }
      }
    }
  }

  /** One watch's keys of the shared service, and the batches of their events that are dispatched to it. */
  private class Watch {
    val inbox = Channel<Pair<Path, List<WatchEvent<*>>>>(Channel.UNLIMITED)
    val keys = HashSet<WatchKey>()
  }

  /**
   * The one watch service of this program, which all its watches share (the system gives each user a few watch
   * services only): the keys of each directory are dispatched to the watches that registered it, and a key that no
   * watch holds any more is cancelled.
   */
  private object Shared {
    private val watches = HashMap<WatchKey, MutableSet<Watch>>()
    private val service: WatchService by lazy {
      FileSystems.getDefault().newWatchService().also { service -> thread(isDaemon = true, name = "Local file watches") { dispatch(service) } }
    }

    fun register(dir: Path, watch: Watch): Unit = synchronized(watches) {
      val key = dir.register(service, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY)
      watches.getOrPut(key) { HashSet() }.add(watch)
      watch.keys.add(key)
      // a directory made anew where one was moved away from: the key of the one moved away (which goes on watching it
      // under this path) is given up
      watch.keys.filter { it != key && it.watchable() == dir }.forEach { drop(it, watch) }
    }

    fun release(watch: Watch): Unit = synchronized(watches) {
      for (key in watch.keys.toList()) drop(key, watch)
      watch.inbox.close()
    }

    private fun drop(key: WatchKey, watch: Watch) {
      watch.keys.remove(key)
      val holders = watches[key] ?: return
      holders.remove(watch)
      if (holders.isEmpty()) {
        watches.remove(key)
        key.cancel()
      }
    }

    private fun dispatch(service: WatchService) {
      while (true) {
        val key = service.take()
        val events = key.pollEvents()
        val valid = key.reset()
        val holders = synchronized(watches) { if (valid) watches[key]?.toList() else watches.remove(key)?.toList() } ?: continue
        for (watch in holders) watch.inbox.trySend((key.watchable() as Path) to events)
      }
    }
  }

  private fun fileTypeOf(path: Path): FileType = when {
    Files.isSymbolicLink(path) -> FileType.Symlink
    Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS) -> FileType.Directory
    Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) -> FileType.Regular
    else -> FileType.Other
  }
}
