package fleet.git.frontend

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.impl.SnapshotStateCell
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.compose.theme.LocalTheme
import fleet.diff.frontend.DiffEditorEntity
import fleet.diff.frontend.PatchEntry
import fleet.frontend.FrontendPlugin
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitFileStatus
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull

class CommitTabGoneDiffEditorTest {
  // A commit's file diff open in the History tool's commit tab: the close of its window removes the diff editors of
  // the file, which the tab's loaded changes still name, and the tab's file entry is composed once more meanwhile.
  @Test
  fun `a file entry of a commit tab whose diff editors are gone composes without them`() {
    val kernel = Transactor()
    val pluginScope = PluginScope(FrontendPlugin, kernel)
    val worktree = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    val file = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/notes.txt", Os.Linux))
    val target = GitDiffTarget.Commit(Oid("0123456789abcdef0123456789abcdef01234567"))
    val gone = DiffEditorWithRevision(DiffEditorEntity(Int.MAX_VALUE), null)
    val (changes, delta) = kernel.changeBlocking {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      val repository = RepositoryEntity(shared, GitRef.Commit(target.oid, "0123456"))
      val changes = new(GitRevisionChanges) {
        it[GitRevisionChanges.repositoryAttr] = repository
        it[GitRevisionChanges.directoryAttr] = worktree
        it[GitRevisionChanges.targetAttr] = target
        it[GitRevisionChanges.loadedAttr] = true
        it[GitRevisionChanges.changesAttr] = emptyList()
        it[GitRevisionChanges.contentsAttr] = mapOf(file to Triple(gone, gone, null))
      }
      changes to GitCommitDelta(pluginScope, repository, changes, GitDiffDelta(GitFileStatus.Modified, file, file), target)
    }
    val entry = GitCommitTabViewGitCommitViewClosure1x1x2x2(changes, pluginScope, GitRevisionDiffTabEntity(Int.MAX_VALUE),
                                                            SnapshotStateCell.initialized(null))
    var shown: PatchEntry? = PatchEntry.NotRenderable
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(100, 100)
        scene.setContent {
          CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME)) {
            shown = entry(ElnoviaContext.Root, delta, changes)
          }
        }
        scene.render()
        scene.close()
      }
    }
    // without a side the entry shows nothing, as the entry of a file whose diff is not loaded yet
    assertNull(shown)
  }
}
