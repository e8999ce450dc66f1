package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.authentication.AuthHelper
import fleet.frontend.layout.WindowEntity
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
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
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class PullMergeWithoutEditorTest {
  // Git tab › Pull with "git.pull.rebase": "false", a local commit and a new one on the remote: git, run in a terminal,
  // opened an editor for the merge message that no one could reach, and the pull never ended.
  @Test
  fun `a pull that merges makes its merge commit without an editor`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("pull-merge").toFile()
    fun git(vararg args: String): String {
      val process = ProcessBuilder(listOf("git", "-C", dir.path, "-c", "user.name=t", "-c", "user.email=t@t", *args)).redirectErrorStream(true).start()
      val output = process.inputStream.readBytes().decodeToString()
      check(process.waitFor() == 0) { output }
      return output.trim()
    }
    git("init", "-q", "-b", "main", "remote")
    git("-C", "remote", "commit", "-q", "--allow-empty", "-m", "first")
    git("clone", "-q", "remote", "ws")
    git("-C", "remote", "commit", "-q", "--allow-empty", "-m", "remote")
    git("-C", "ws", "commit", "-q", "--allow-empty", "-m", "local")
    // an editor that cannot be used: git fails the merge if it asks for one
    git("-C", "ws", "config", "core.editor", "false")
    val head = Oid(git("-C", "ws", "rev-parse", "main"))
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
    val options = GitPullOptions(GitOptionValue("false", "--rebase=false"), GitPullConfigOrFF, GitPullConfigOrAutoStash)
    val output = withTimeout(30_000) {
      GitBinary(host, ProtocolPath.of(gitPath.path, Os.Linux))
        .pull(repository, null, null, options, GitCancellationToken(), AuthHelper()) {}
    }
    val parents = git("-C", "ws", "log", "-1", "--format=%P").split(" ").size
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
    assertEquals(2, parents, output.combinedOutput())
  }
}
