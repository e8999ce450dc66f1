package fleet.workspace

import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.git.protocol.VcsBranchType
import fleet.util.UID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals

class InProcessGitTest {
  private fun git(dir: Path, vararg arguments: String) {
    val process = ProcessBuilder(listOf("git", "-c", "user.name=A", "-c", "user.email=a@b.c") + arguments).directory(dir.toFile())
      .redirectErrorStream(true).start()
    process.inputStream.readBytes()
    check(process.waitFor() == 0) { "git ${arguments.toList()} failed" }
  }

  @Test
  fun `the branches of a repository are served with their kind, the local ones beside the checked out one`(): Unit = runBlocking {
    val repo = Files.createTempDirectory("repo")
    git(repo, "init", "-q", "-b", "main")
    Files.writeString(repo.resolve("a.txt"), "a\n")
    git(repo, "add", ".")
    git(repo, "commit", "-qm", "first")
    git(repo, "branch", "feature")
    val api = InProcessGitHostApi(InProcessProjectRootsHookApi(HostId(UID.fromString("host-a"))))
    val branches = withTimeout(20_000) { api.branches(ProtocolPath.fromNioPath(repo)).first() }
    assertEquals(listOf("refs/heads/feature" to VcsBranchType.Local, "refs/heads/main" to VcsBranchType.Local),
                 branches.map { it.refname to it.type })
  }
}
