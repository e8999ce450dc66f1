package fleet.api

import java.nio.file.Files
import java.util.Comparator
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class LocalWatchVanishingDirTest {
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
}
