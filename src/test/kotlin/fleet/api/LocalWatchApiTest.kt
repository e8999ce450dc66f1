package fleet.api

import java.nio.file.Files
import java.nio.file.Path
import java.util.Comparator
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class LocalWatchApiTest {
  // The daemon's watches share one watch service (a user has few): however many folders are watched, the program holds
  // one more inotify instance at most; each watch gets its own folder's events, a recursive one those of a folder made
  // in its root and of a file made in that folder, and watches that end give all their folders up.
  @Test
  fun watchesShareOneWatchServiceAndGiveTheirFoldersUp(): Unit = runBlocking {
    val root = Files.createTempDirectory("watches")
    try {
      coroutineScope {
        val dirs = (0 until 150).map { Files.createDirectories(root.resolve("d$it")) }
        val instancesBefore = inotifyInstances().size
        val foldersBefore = inotifyFolders()
        val streams = dirs.map { dir -> Channel<FsEvent>(Channel.UNLIMITED).also { LocalWatchApi(this).watch(ProtocolPath.fromNioPath(dir), it) } }
        val recursive = Channel<FsEvent>(Channel.UNLIMITED)
        LocalWatchApi(this).watchRecursively(ProtocolPath.fromNioPath(root), recursive)
        assertTrue(inotifyInstances().size <= instancesBefore + 1)
        Files.writeString(dirs[120].resolve("a.txt"), "a")
        awaitChanged(streams[120], dirs[120].resolve("a.txt"))
        val made = Files.createDirectory(root.resolve("made"))
        awaitChanged(recursive, made)
        Files.writeString(made.resolve("in.txt"), "in")
        awaitChanged(recursive, made.resolve("in.txt"))
        streams.forEach { it.close() }
        recursive.close()
        withTimeout(10_000) { while (inotifyFolders() > foldersBefore) delay(50) }
      }
    }
    finally {
      Files.walk(root).use { all -> all.sorted(Comparator.reverseOrder()).forEach { Files.deleteIfExists(it) } }
    }
  }

  private suspend fun awaitChanged(events: Channel<FsEvent>, path: Path) = withTimeout(10_000) {
    while (true) {
      val event = events.receive()
      if (event is FsEvent.Changed && event.path == ProtocolPath.fromNioPath(path)) break
    }
  }

  private fun inotifyInstances(): List<String> = Files.list(Path.of("/proc/self/fd")).use { fds ->
    fds.toList().filter { runCatching { Files.readSymbolicLink(it).toString().contains("inotify") }.getOrDefault(false) }.map { it.fileName.toString() }
  }

  private fun inotifyFolders(): Int = inotifyInstances().sumOf { fd ->
    runCatching { Files.readAllLines(Path.of("/proc/self/fdinfo/$fd")).count { it.startsWith("inotify wd:") } }.getOrDefault(0)
  }

  // A build (cargo's) makes folders and removes them again at once: a recursive watch goes on past a folder that is
  // gone before it is walked, and still reports what comes after.
  @Test
  fun aRecursiveWatchOutlivesFoldersThatVanishAtOnce(): Unit = runBlocking {
    val root = Files.createTempDirectory("watch")
    try {
      coroutineScope {
        val events = Channel<FsEvent>(Channel.UNLIMITED)
        LocalWatchApi(this).watchRecursively(ProtocolPath.fromNioPath(root), events)
        thread {
          repeat(400) { i ->
            val dir = root.resolve("tmp$i")
            Files.createDirectories(dir.resolve("a/b/c"))
            Files.walk(dir).use { all -> all.sorted(Comparator.reverseOrder()).forEach(Files::delete) }
          }
        }.join()
        val after = root.resolve("after.txt")
        Files.writeString(after, "done")
        withTimeout(10_000) {
          while (true) {
            val event = events.receive()
            if (event is FsEvent.Changed && event.path == ProtocolPath.fromNioPath(after)) break
          }
        }
        events.close()
      }
    }
    finally {
      Files.walk(root).use { all -> all.sorted(Comparator.reverseOrder()).forEach { Files.deleteIfExists(it) } }
    }
  }

  // A file open in an editor is watched through its folder: the folder moved away and made anew with the file in it (a
  // folder replaced outside the program) is watched again, so the file's new text and what is written to it later are
  // reported, not the one moved away.
  @Test
  fun aFileIsStillWatchedAfterItsFolderIsReplaced(): Unit = runBlocking {
    val root = Files.createTempDirectory("watch")
    try {
      coroutineScope {
        val docs = Files.createDirectories(root.resolve("docs"))
        val file = docs.resolve("deep.txt")
        Files.writeString(file, "deep")
        val events = Channel<FsEvent>(Channel.UNLIMITED)
        LocalWatchApi(this).watch(ProtocolPath.fromNioPath(file), events)
        Files.move(docs, root.resolve("docs_old"))
        Files.createDirectory(docs)
        Files.writeString(file, "replaced")
        awaitChanged(events, file)
        Files.writeString(file, "later")
        awaitChanged(events, file)
        events.close()
      }
    }
    finally {
      Files.walk(root).use { all -> all.sorted(Comparator.reverseOrder()).forEach { Files.deleteIfExists(it) } }
    }
  }
}
