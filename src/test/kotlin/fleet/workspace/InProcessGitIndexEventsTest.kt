package fleet.workspace

import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.util.UID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.FileTime
import java.util.concurrent.atomic.AtomicInteger
import kotlin.test.Test
import kotlin.test.assertEquals

class InProcessGitIndexEventsTest {
  private fun git(dir: Path, vararg arguments: String) {
    val process = ProcessBuilder(listOf("git", "-c", "user.name=A", "-c", "user.email=a@b.c") + arguments).directory(dir.toFile())
      .redirectErrorStream(true).start()
    process.inputStream.readBytes()
    check(process.waitFor() == 0) { "git ${arguments.toList()} failed" }
  }

  // The workspace refreshes the index at each event, as its index watcher does; a refresh rewrites the index while the
  // index's stat data of a file stays racy (the file's time is not before the index's).
  @Test
  fun `the index rewritten by its refresh is no event, a file changed in the worktree is one`(): Unit = runBlocking {
    val repo = Files.createTempDirectory("repo")
    git(repo, "init", "-q", "-b", "main")
    Files.writeString(repo.resolve("a.txt"), "a\n")
    git(repo, "add", ".")
    git(repo, "commit", "-qm", "first")
    Files.setLastModifiedTime(repo.resolve("a.txt"), FileTime.fromMillis(System.currentTimeMillis() + 60_000))
    val api = InProcessGitHostApi(InProcessProjectRootsHookApi(HostId(UID.fromString("host-a"))))
    val events = AtomicInteger()
    val watcher = launch(Dispatchers.IO) {
      api.updateIndexEvents(ProtocolPath.fromNioPath(repo)).collect {
        events.incrementAndGet()
        git(repo, "update-index", "--ignore-submodules", "-q", "--really-refresh")
      }
    }
    delay(1_500)
    git(repo, "update-index", "--ignore-submodules", "-q", "--really-refresh")
    delay(3_000)
    assertEquals(0, events.get(), "the index written by its refresh was taken for a change")
    Files.writeString(repo.resolve("a.txt"), "b\n")
    withTimeout(10_000) { while (events.get() == 0) delay(100) }
    watcher.cancel()
  }
}
