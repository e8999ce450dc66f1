package fleet.workspace

import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.git.protocol.DiscoveryResult
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals

class InProcessGitDiscoveryTest {
  private fun git(dir: Path, vararg arguments: String) {
    val process = ProcessBuilder(listOf("git") + arguments).directory(dir.toFile()).redirectErrorStream(true).start()
    process.inputStream.readBytes()
    check(process.waitFor() == 0) { "git ${arguments.toList()} failed" }
  }

  // The workspace's discovery applies each list of repositories the git service sends for a root (the first commit's
  // discoverRepositoriesForWorkspaceRoots); Create Git Repository in a folder with no repository (or git init in the
  // terminal) makes one, which the header, the Git tab and the file marks follow once it is sent.
  @Test
  fun `a repository made in the workspace folder after the start is discovered`(): Unit = runBlocking {
    val root = Files.createTempDirectory("ws")
    Files.writeString(root.resolve("a.txt"), "a\n")
    val api = InProcessGitHostApi(InProcessProjectRootsHookApi(HostId(UID.fromString("host-a"))))
    val sent = Channel<List<DiscoveryResult>>(Channel.UNLIMITED)
    val discovery = launch { api.discoverRepositories(ProtocolPath.fromNioPath(root)).collect { sent.send(it) } }
    assertEquals(emptyList(), withTimeout(10_000) { sent.receive() })
    git(root, "init", "-q")
    val repository = DiscoveryResult.Repository(ProtocolPath.fromNioPath(root.toRealPath()), ProtocolPath.fromNioPath(root.toRealPath().resolve(".git")))
    assertEquals(listOf(repository), withTimeoutOrNull(10_000) { sent.receive() }, "the repository made after the start")
    discovery.cancel()
    root.toFile().deleteRecursively()
  }

  // A workspace opened on a folder inside a repository (git init R; R/sub opened) finds it through the same list: the
  // first commit's discovery checks the root itself, then applies what discoverRepositories sends for it, and drops a
  // repository the list leaves out.
  @Test
  fun `the repository that holds the workspace folder is discovered`(): Unit = runBlocking {
    val repo = Files.createTempDirectory("repo").toRealPath()
    val sub = Files.createDirectories(repo.resolve("sub"))
    Files.writeString(sub.resolve("a.txt"), "a\n")
    git(repo, "init", "-q")
    val api = InProcessGitHostApi(InProcessProjectRootsHookApi(HostId(UID.fromString("host-a"))))
    val first = withTimeout(10_000) { api.discoverRepositories(ProtocolPath.fromNioPath(sub)).first() }
    assertEquals(listOf(DiscoveryResult.Repository(ProtocolPath.fromNioPath(repo), ProtocolPath.fromNioPath(repo.resolve(".git")))), first)
    repo.toFile().deleteRecursively()
  }
}
