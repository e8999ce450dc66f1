package fleet.git.frontend

import elnovia.model.ActionContext
import elnovia.model.LookupScope
import elnovia.model.Requirement
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.frontend.layout.WindowEntity
import fleet.frontend.notifications.notificationCategory
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsBranch
import fleet.git.protocol.VcsBranchType
import fleet.git.protocol.VcsRemoteBranch
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class FetchOfTrackedBranchTest {
  // Branch popup › topic1 (which tracks origin/topicR) › Fetch said "Failed to fetch: fatal: couldn't find remote ref
  // refs/heads/topic1": it fetched the local branch's name from the remote, not the branch it tracks.
  @Test
  fun `fetch of a branch fetches the remote branch it tracks`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("fetch-tracked").toFile()
    fun git(vararg args: String): String {
      val process = ProcessBuilder(listOf("git", "-C", dir.path, "-c", "user.name=t", "-c", "user.email=t@t", *args)).redirectErrorStream(true).start()
      val output = process.inputStream.readBytes().decodeToString()
      check(process.waitFor() == 0) { output }
      return output.trim()
    }
    git("init", "-q", "-b", "main", "remote")
    git("-C", "remote", "commit", "-q", "--allow-empty", "-m", "first")
    git("-C", "remote", "branch", "topicR")
    git("-C", "remote", "commit", "-q", "--allow-empty", "-m", "second")
    git("clone", "-q", "remote", "ws")
    git("-C", "ws", "branch", "-q", "--track", "topic1", "origin/topicR")
    git("-C", "remote", "branch", "-f", "topicR", "main")
    val head = Oid(git("-C", "ws", "rev-parse", "topic1"))

    val host = host()
    val worktree = FileAddress(host.hostId, ProtocolPath.of(dir.resolve("ws").path, Os.Linux))
    val (repository, contribution) = change {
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
      RepositoryEntity(shared, GitRef.Symbolic("refs/heads/topic1", GitRef.Commit(head, head.oid.take(7)))) to
        ContributionScopeImpl(this, PluginScope(GitPlugin, coroutineContext)).apply { notificationCategory(gitCategory) }
    }
    val topic1 = VcsBranch("refs/heads/topic1", head, head.oid.take(7), VcsBranchType.Local,
                           VcsRemoteBranch("refs/remotes/origin/topicR", "origin"), 0L, 0L, 1L)
    val branchRef = Requirement.Optional<String?>(GitDataKeys.branchRef)
    // the popup's Fetch as the action runs it, with topic1's row focused
    val scope = object : LookupScope {
      override val __internalActionContext = ActionContext()
      @Suppress("UNCHECKED_CAST")
      override val <T> Requirement<T>.value: T get() = "refs/heads/topic1" as T
    }
    withTimeout(30_000) {
      GitActionsRegisterGitActionsClosure5x2(branchRef, contribution)(scope, repository, topic1)
    }
    assertEquals("second", git("-C", "ws", "log", "-1", "--format=%s", "origin/topicR"))
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
  }
}
