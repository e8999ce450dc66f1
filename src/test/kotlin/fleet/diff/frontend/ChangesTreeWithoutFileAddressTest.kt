package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import elnovia.ClosureContext
import elnovia.model.ThemeKey
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.compose.theme.components.ItemCellColors
import fleet.frontend.VcsStatus
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class ChangesTreeWithoutFileAddressTest {
  private class Item(override val fileAddress: FileAddress?) : ChangedItem {
    override val name: String get() = fileAddress?.path?.components?.lastOrNull() ?: "?"
    override val icon: ThemeKey<String>? get() = null
    override val status: VcsStatus get() = VcsStatus.Modified
    override val key: Any get() = name
    override val workspaceRoot: FileAddress? get() = null
    override fun toTreeItem(startPadding: Dp, offset: ClosureContext.(Int) -> Dp, showHint: Boolean): TreeItem<ChangedItem> = error("not drawn")

    @Composable
    override fun RowScope.render(showHint: Boolean, colors: ItemCellColors, opts: TreeItemOpts) {
    }
  }

  // Grouped by directory, the changes list threw on a changed item without an address (or at the worktree root
  // itself), so no change at all was listed.
  @Test
  fun `a changed item without an address leaves the other changes in the tree`() {
    val host = HostId(UID.random())
    val worktree = FileAddress(host, ProtocolPath.of("/ws", Os.Linux))
    val file = Item(FileAddress(host, ProtocolPath.of("/ws/src/Main.kt", Os.Linux)))
    val tree = buildChangesTree(worktree, listOf(Item(null), file))
    assertEquals(listOf("src"), tree.directories.keys.toList())
    assertEquals(mapOf("Main.kt" to file as ChangedItem), tree.directories.getValue("src").files.toMap())
  }
}
