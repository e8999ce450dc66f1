package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.authentication.AuthHelper
import fleet.frontend.layout.WindowEntity
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class PullMergeWithoutEditorTest {
  // Git tab › Pull with "git.pull.rebase": "false", a local commit and a new one on the remote: git, run in a terminal,
  // opened an editor for the merge message that no one could reach, and the pull never ended.
  @Test
  fun `a pull that merges makes its merge commit without an editor`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("pull-merge").toFile()
    git(dir, "init", "-q", "-b", "main", "remote")
    git(dir, "-C", "remote", "commit", "-q", "--allow-empty", "-m", "first")
    git(dir, "clone", "-q", "remote", "ws")
    git(dir, "-C", "remote", "commit", "-q", "--allow-empty", "-m", "remote")
    git(dir, "-C", "ws", "commit", "-q", "--allow-empty", "-m", "local")
    // an editor that cannot be used: git fails the merge if it asks for one
    git(dir, "-C", "ws", "config", "core.editor", "false")

    val options = GitPullOptions(GitOptionValue("false", "--rebase=false"), GitPullConfigOrFF, GitPullConfigOrAutoStash)
    val output = pullWs(dir, options)
    val parents = git(dir, "-C", "ws", "log", "-1", "--format=%P").split(" ").size
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
    assertEquals(2, parents, output.combinedOutput())
  }

  // Git tab › Pull with the default "git.pull.rebase" (config-or-merges) and no pull.rebase in the repository config:
  // the flag passed was --rebase=true, which flattened a local merge commit not yet pushed; --rebase=merges keeps it.
  @Test
  fun `a default pull keeps a local merge commit`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("pull-merges").toFile()
    git(dir, "init", "-q", "-b", "main", "remote")
    git(dir, "-C", "remote", "commit", "-q", "--allow-empty", "-m", "first")
    git(dir, "clone", "-q", "remote", "ws")
    git(dir, "-C", "remote", "commit", "-q", "--allow-empty", "-m", "remote")
    // a side branch merged with --no-ff: a local merge commit, not pushed
    git(dir, "-C", "ws", "checkout", "-q", "-b", "side")
    git(dir, "-C", "ws", "commit", "-q", "--allow-empty", "-m", "side")
    git(dir, "-C", "ws", "checkout", "-q", "main")
    git(dir, "-C", "ws", "commit", "-q", "--allow-empty", "-m", "local")
    git(dir, "-C", "ws", "merge", "-q", "--no-ff", "--no-edit", "side")
    git(dir, "-C", "ws", "config", "core.editor", "false")

    val output = pullWs(dir, GitPullOptions(GitPullConfigOrRebase, GitPullConfigOrFF, GitPullConfigOrAutoStash))
    val merges = git(dir, "-C", "ws", "rev-list", "--merges", "--count", "main")
    // the remote commit was pulled in: nothing of origin/main is missing from main
    val behind = git(dir, "-C", "ws", "rev-list", "--count", "main..origin/main")
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
    assertEquals("1" to "0", merges to behind, output.combinedOutput())
  }

  private fun git(dir: File, vararg args: String): String {
    val process = ProcessBuilder(listOf("git", "-C", dir.path, "-c", "user.name=t", "-c", "user.email=t@t", *args)).redirectErrorStream(true).start()
    val output = process.inputStream.readBytes().decodeToString()
    check(process.waitFor() == 0) { output }
    return output.trim()
  }

  // Pulls dir/ws on main through GitBinary.pull over a host served in this process, with real git.
  private suspend fun CoroutineScope.pullWs(dir: File, options: GitPullOptions): GitOutput {
    val head = Oid(git(dir, "-C", "ws", "rev-parse", "main"))
    val gitPath = System.getenv("PATH").split(File.pathSeparator).map { File(it, "git") }.first { it.canExecute() }

    val host = host()
    val worktree = FileAddress(host.hostId, ProtocolPath.of(dir.resolve("ws").path, Os.Linux))
    val repository = change {
      new(WindowEntity::class) {
        defaultTitle = "ws"
        expectingToBeReused = false
        focused = true
        renamingWorkspace = false
      }
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      RepositoryEntity(shared, GitRef.Symbolic("refs/heads/main", GitRef.Commit(head, head.oid.take(7))))
    }
    return withTimeout(30_000) {
      GitBinary(host, ProtocolPath.of(gitPath.path, Os.Linux))
        .pull(repository, null, null, options, GitCancellationToken(), AuthHelper()) {}
    }
  }
}
