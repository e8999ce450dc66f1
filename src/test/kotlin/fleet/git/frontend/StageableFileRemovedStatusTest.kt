package fleet.git.frontend

import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.git.protocol.GitFileStatus
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.common.SharedRepositoryEntity
import fleet.api.Os
import elnovia.ReadScope
import elnovia.model.FocusDataKey
import elnovia.ui.components.tree.TreeItemOpts
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class StageableFileRemovedStatusTest {
  // A commit deletes the file's status entity while its row is still the tree's cursor: the row's and the tree's focus
  // data are read once more before the tree drops the row, and must not read the deleted entity.
  @Test
  fun `the cursor row of a committed file publishes no focus data and keeps its address`() {
    val db = Database()
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/a.txt", Os.Linux))
    val status = db.change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = address.parent()!!
        it[SharedRepositoryEntity.DotGitPathAttr] = address.parent()!!
      }
      val repo = RepositoryEntity(shared, GitRef.Commit(Oid("0123456789abcdef0123456789abcdef01234567"), "0123456"))
      new(FileStatusEntity) {
        it[FileStatusEntity.repoAttr] = repo
        it[FileStatusEntity.addressAttr] = address
        it[FileStatusEntity.gitStagedAttr] = GitStatusWithTimestamp(GitFileStatus.Modified)
        it[FileStatusEntity.gitUnstagedAttr] = GitStatusWithTimestamp(GitFileStatus.Unchanged)
        it[FileStatusEntity.speculativeStagedAttr] = GitStatusWithTimestamp(GitFileStatus.Modified)
        it[FileStatusEntity.speculativeUnstagedAttr] = GitStatusWithTimestamp(GitFileStatus.Unchanged)
      }
    }
    val row = db.read { StageableFile(status, { _, _, _ -> androidx.compose.ui.Modifier }, { _, _, _ -> }) }
    db.change { delete(status) }
    val put = mutableListOf<FocusDataKey<*, *>>()
    val context = object : FocusDataContext, ReadScope by ReadScope.empty {
      override fun <T, A> get(key: FocusDataKey<T, A>): A? = null
      override fun <T, A> put(key: FocusDataKey<T, A>, value: T) { put.add(key) }
    }
    val opts = TreeItemOpts(isFocused = true, isHovered = false, isSelected = true, isCursor = true, hasSelectionAbove = false,
                            hasSelectionBelow = false, isExpanded = false, isToggleable = false, nodeDepth = 2, indentLeaf = false,
                            selectionBorderEnabled = false)
    db.read {
      assertFalse(status.exists())
      GitStageableFilesViewStageableItemClosure1x1(row, opts)(context)
      assertEquals(address, row.fileAddress)
    }
    assertTrue(put.isEmpty(), "published $put")
    assertFalse(FleetDataKeys.files in put)
  }
}
