package fleet.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.util.UID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.FileTime
import kotlin.test.Test
import kotlin.test.assertEquals

class InProcessGitStatusTest {
  private fun git(dir: Path, vararg arguments: String) {
    val process = ProcessBuilder(listOf("git", "-c", "user.name=A", "-c", "user.email=a@b.c") + arguments).directory(dir.toFile())
      .redirectErrorStream(true).start()
    process.inputStream.readBytes()
    check(process.waitFor() == 0) { "git ${arguments.toList()} failed" }
  }

  @Test
  fun `polling the status writes nothing into the repository, so watchers of its folder see no change`(): Unit = runBlocking {
    val repo = Files.createTempDirectory("repo")
    git(repo, "init", "-q", "-b", "main")
    Files.writeString(repo.resolve("a.txt"), "a\n")
    git(repo, "add", ".")
    git(repo, "commit", "-qm", "first")
    // the index's stat data of a.txt is out of date: a status that may take the index lock would refresh and rewrite it
    Files.setLastModifiedTime(repo.resolve("a.txt"), FileTime.fromMillis(System.currentTimeMillis() + 5_000))
    val index = repo.resolve(".git/index")
    Files.setLastModifiedTime(index, FileTime.fromMillis(System.currentTimeMillis() - 100_000))
    val before = Files.getLastModifiedTime(index)
    val hostId = HostId(UID.fromString("host-a"))
    val roots = InProcessProjectRootsHookApi(hostId)
    val id = ProjectRootId(UID.fromString("root-a"))
    roots.openProjectRoots(listOf(ProjectRoot(id, FileAddress(hostId, ProtocolPath.fromNioPath(repo)), "folder")))
    withTimeout(20_000) { InProcessGitHostApi(roots).queryStatus(id).first() }
    assertEquals(before, Files.getLastModifiedTime(index))
  }
}
