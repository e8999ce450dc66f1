package fleet.git.frontend

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.focus.FocusRequester
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.compose.theme.LocalTheme
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.navigation.RenderOptions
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
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import fleet.util.AtomicRef
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

class CommitTabLoadOutlivesCompositionTest {
  // A restored History diff tab loads its commit's changes as it is shown; the user switches to another tab while the
  // load runs, and the tab's composition goes. The load must go on: a cancelled one left the changes unloaded, the
  // next showing of the tab only waited for them, and the tab showed its progress bar until the program's restart.
  @Test
  fun `the diff tab's load goes on when its composition goes`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(MiscPlugin(), GitPlugin()))
    // no host of the worktree is known yet, so the load waits in git's lookup
    val worktree = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    val head = GitRef.Commit(Oid("1111111111111111111111111111111111111111"), "1111111")
    change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      RepositoryEntity(shared, head)
    }
    val location = GitRevisionDiffTabLocaion("3", null, null, worktree, GitDiffTarget.Range(null, Oid("3".repeat(40))), Expand.Items(emptyList()))
    val viewType = asOf(transactor().lastKnownDb) { ViewTypeEntity.byId(gitRevisionDiffTabViewType)!!.desc }
    val view = assertNotNull(viewType.viewBuilder(scope, location, AtomicRef()))
    delay(500)
    fun Job.running(): Int = children.sumOf { (if (it.isActive) 1 else 0) + it.running() }
    fun running() = scope.coroutineContext[Job]!!.running()
    val before = running()
    val kernel = transactor()
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(100, 100, coroutineContext = KernelContextElement(kernel))
        scene.setContent {
          CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME)) {
            view.renderer(ElnoviaContext.Root, RenderOptions(RenderLocation.Tab, FocusRequester()))
          }
        }
        scene.render()
        scene.render(1_000_000_000L)
        scene.close()
      }
    }
    delay(500)
    assertTrue(running() > before, "the load of the tab's changes ended with its composition")
    scope.coroutineContext[Job]!!.cancel()
  }
}
