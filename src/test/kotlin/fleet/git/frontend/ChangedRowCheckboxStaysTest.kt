package fleet.git.frontend

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.compose.theme.LocalTheme
import fleet.diff.frontend.ChangedItemDisplayOpts
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.FrontendUiPlugin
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
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ChangedRowCheckboxStaysTest {
  // A click on the checkbox of a row that was not the cursor made it the cursor, and its Revert and Edit buttons came in
  // before the checkbox: the checkbox moved away and Revert stood under the pointer. The columns where a staged and an
  // unstaged file's rows differ are those of the checkbox; they must be the same whether the row is the cursor or not.
  @Test
  fun `the checkbox of a changed file stays where it is when its row becomes the cursor`() {
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/alpha.txt", Os.Linux))
    fun status(staged: Boolean): Pair<Transactor, FileStatusEntity> = Transactor().let { kernel -> kernel to kernel.changeBlocking {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = address.parent()!!
        it[SharedRepositoryEntity.DotGitPathAttr] = address.parent()!!
      }
      val repo = RepositoryEntity(shared, GitRef.Commit(Oid("0123456789abcdef0123456789abcdef01234567"), "0123456"))
      val (index, worktree) = if (staged) GitFileStatus.Modified to GitFileStatus.Unchanged else GitFileStatus.Unchanged to GitFileStatus.Modified
      new(FileStatusEntity) {
        it[FileStatusEntity.repoAttr] = repo
        it[FileStatusEntity.addressAttr] = address
        it[FileStatusEntity.gitStagedAttr] = GitStatusWithTimestamp(index)
        it[FileStatusEntity.gitUnstagedAttr] = GitStatusWithTimestamp(worktree)
        it[FileStatusEntity.speculativeStagedAttr] = GitStatusWithTimestamp(index)
        it[FileStatusEntity.speculativeUnstagedAttr] = GitStatusWithTimestamp(worktree)
      }
    } }
    val statuses = listOf(status(false), status(true))
    fun row(kernel: Transactor, status: FileStatusEntity, cursor: Boolean): List<List<Int>> {
      var pixels = emptyList<List<Int>>()
      SwingUtilities.invokeAndWait {
        asOf(kernel.lastKnownDb) {
          val item = StageableFile(status, { _, _, _ -> Modifier }, GitStageableFilesViewCreateSectionsChangedClosure2)
          val opts = TreeItemOpts(isFocused = true, isHovered = false, isSelected = cursor, isCursor = cursor, hasSelectionAbove = false,
                                  hasSelectionBelow = false, isExpanded = false, isToggleable = false, nodeDepth = 1, indentLeaf = false,
                                  selectionBorderEnabled = false)
          val scene = ImageComposeScene(400, 22, Density(1f))
          scene.setContent {
            CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME), LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel)) {
              ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
                context.StageableItem(TreePath(item.key, null), opts, item, ChangedItemDisplayOpts(false, false, false, 0.dp),
                                      controlContent = GitStageableFilesViewCreateSectionsChangedClosure2)
              }
            }
          }
          val map = scene.render().toComposeImageBitmap().toPixelMap()
          pixels = (0 until 400).map { x -> (0 until 22).map { y -> map[x, y].toArgb() } }
          scene.close()
        }
      }
      return pixels
    }
    fun checkboxColumns(cursor: Boolean): List<Int> {
      val (unstaged, staged) = statuses.map { (kernel, status) -> row(kernel, status, cursor) }
      return (0 until 400).filter { unstaged[it] != staged[it] }
    }
    val plain = checkboxColumns(cursor = false)
    assertTrue(plain.isNotEmpty())
    assertEquals(plain, checkboxColumns(cursor = true))
  }
}
