package fleet.git.frontend

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.compose.theme.LocalTheme
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.TabEntity
import fleet.frontend.ui.db.withKernel
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.plugins.misc.frontend.MiscPlugin
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import io.lacuna.bifurcan.Set
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class HistoryListFollowsBranchTest {
  // The History tab shows the commits of its branch. Reset Current Branch To Here from the list's own menu (or a commit
  // made in a shell) moves the branch while the tab is shown; the list kept the commits it had loaded (the reset-away
  // commit stayed at its top) until the tab was shown anew, as the first page was loaded again only for another list,
  // ref or filter.
  @Test
  fun `the history list loads again when its branch moves`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(MiscPlugin(), GitPlugin()))
    val pluginScope = PluginScope(GitPlugin, scope.coroutineContext)
    // no host of the worktree is known, so each load waits in git's lookup
    val worktree = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    val second = GitRef.Commit(Oid("2".repeat(40)), "2222222")
    val third = GitRef.Commit(Oid("3".repeat(40)), "3333333")
    lateinit var list: GitCommitListEntity
    lateinit var branch: GitBranchEntity
    lateinit var tab: TabEntity
    change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      val repository = RepositoryEntity(shared, third)
      branch = upsertBranch(repository, "refs/heads/main", third, local = true)
      list = createCommitList(repository, ref = branch)
      tab = new(TabEntity::class) { displayName = "History" }
    }
    val kernel = transactor()
    lateinit var scene: ImageComposeScene
    fun render() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(300, 200, coroutineContext = KernelContextElement(kernel))
        scene.setContent {
          CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME), LocalPluginScope provides pluginScope) {
            // the window's views follow the kernel's changes as they come
            ElnoviaContext.Root.withKernel(kernel) { gitLogModel(pluginScope, tab, list) }
          }
        }
        scene.render()
      }
    }
    // the first page is being loaded; the commits loaded so far stand for those of the branch's commit
    withTimeoutOrNull(10_000) { while (!asOf(kernel.lastKnownDb) { list.loadingCommits }) { render(); delay(50) } }
    assertTrue(asOf(kernel.lastKnownDb) { list.loadingCommits }, "the first page is loaded")
    val loaded = CommitGraphLinearPresentation.empty().copy(visited = Set<Oid>().add(third.oid), maxLogOffset = 1)
    change {
      list[GitCommitListEntity.presentationAttr] = loaded
      // Reset Current Branch To Here on the second commit
      branch[GitBranchEntity.commitAttr] = upsertCommit(list.repository, second.oid, second.short)
    }
    withTimeoutOrNull(10_000) {
      while (asOf(kernel.lastKnownDb) { list.presentation } == loaded) { render(); delay(50) }
    }
    val presentation = asOf(kernel.lastKnownDb) { list.presentation }
    SwingUtilities.invokeAndWait { scene.close() }
    scope.coroutineContext[Job]!!.cancel()
    assertEquals(CommitGraphLinearPresentation.empty(), presentation, "the list kept the commits of the branch's former commit")
  }
}
