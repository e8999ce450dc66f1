package fleet.git.frontend

import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.frontend.navigation.ViewTypeEntity
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.plugins.misc.frontend.MiscPlugin
import fleet.util.AtomicRef
import kotlin.test.Test
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

class CommitTabOtherTargetTest {
  // A click on another commit in the history opens its changes: the open commit tab takes only locations of its own
  // target (unfolding the files they name), so navigation gives the other commit a tab of its own.
  @Test
  fun `the commit tab navigates only to its own target`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(MiscPlugin(), GitPlugin()))
    val worktree = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    val head = GitRef.Commit(Oid("1111111111111111111111111111111111111111"), "1111111")
    change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      RepositoryEntity(shared, head)
    }
    fun location(to: String) = GitRevisionDiffTabLocaion(to, null, null, worktree, GitDiffTarget.Range(null, Oid(to.repeat(40))), Expand.Items(emptyList()))
    val viewType = asOf(transactor().lastKnownDb) { ViewTypeEntity.byId(gitRevisionDiffTabViewType)!!.desc }
    val view = assertNotNull(viewType.viewBuilder(scope, location("3"), AtomicRef()))
    asOf(transactor().lastKnownDb) {
      assertNotNull(view.navigatorFactory.f(location("3")))
      assertNull(view.navigatorFactory.f(location("1")))
    }
    scope.coroutineContext[Job]!!.cancel()
  }
}
