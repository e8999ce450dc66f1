/*
 * Turns changed items into tree items, either flat or grouped by directory. For grouping,
 * buildChangesTree produces a ChangesTreeNode hierarchy, and toChangedDir converts it bottom-up
 * into directory items through the subclass hook makeDirectoryItem. The whole hierarchy is then
 * wrapped as one root item.
 */
package fleet.diff.frontend

import androidx.compose.ui.unit.Dp
import fleet.api.FileAddress
import fleet.api.getName
import fleet.common.fs.getSeparator
import com.intellij.openapi.util.text.NaturalComparator
import elnovia.ClosureContext
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.noXOffset

abstract class ChangesTreeBuilder(private val treeOffset: ClosureContext.(Int) -> Dp = defaultChangesTreeXOffset) {
  /**
   * Grouping yields one nested root; otherwise there is one top-level item per change, in input
   * order.
   */
  fun build(worktree: FileAddress, changes: List<ChangedItem>, groupByDirectory: Boolean, startPadding: Dp): List<TreeItem<ChangedItem>> {
    return if (groupByDirectory) {
      byDirectoryChangesTree(worktree, changes, startPadding)
    }
    else {
      flatChangesTree(changes, startPadding)
    }
  }

  private fun byDirectoryChangesTree(worktree: FileAddress, changedFiles: List<ChangedItem>, startPadding: Dp): List<TreeItem<ChangedItem>> {
    // Empty input gives no root at all, not an empty worktree directory.
    return if (changedFiles.isEmpty()) emptyList()
    else {
      val changesTree = buildChangesTree(worktree, changedFiles)
      listOf(
        changesTree.toChangedDir(worktree).toTreeItem(startPadding, treeOffset, true)
      )
    }
  }

  /**
   * Subclass hook; size is the total number of files below this directory.
   */
  protected abstract fun makeDirectoryItem(
    address: FileAddress,
    worktree: FileAddress,
    path: String,
    size: Int,
    children: List<ChangedItem>
  ): ChangedDirectoryItem


  /**
   * Subdirectories are converted first, so each one's size is already its full file count.
   */
  private fun ChangesTreeNode.toChangedDir(worktree: FileAddress): ChangedDirectoryItem {
    // Mutable copy, because subdirectory items are appended to it in the last branch.
    val children = ArrayList(files.values)
    val subdirs = directories.values.map { it.toChangedDir(worktree) }
    return when {
      subdirs.isEmpty() -> {
        makeDirectoryItem(
          address = path,
          worktree = worktree,
          path = path.getName(),
          size = children.size,
          children = children.sort())
      }
      // A directory whose only content is one subdirectory is merged with it into a single node
      subdirs.size + children.size <= 1 && path != worktree -> {
        // With subdirs non-empty, this means one subdirectory and no files; the worktree is never
        // merged. Example: a holding only b becomes "a/b" with b's address, size and children.
        val subtree = subdirs.first()
        val subtreePath = listOf(path.getName(), subtree.path).joinToString(getSeparator(path))
        makeDirectoryItem(subtree.fileAddress!!, worktree, subtreePath, subtree.size, subtree.children)
      }
      else -> {
        // Example: 2 files plus subdirectories of sizes 3 and 1 gives 6.
        var size = children.size
        subdirs.forEach {
          size += it.size
          children.add(it)
        }

        makeDirectoryItem(
          address = path,
          worktree = worktree,
          path = path.getName(),
          size = size,
          children = children.sort())

      }
    }
  }

  // Directories first, then by natural name order
  private fun Collection<ChangedItem>.sort(): List<ChangedItem> =
    sortedWith { left: ChangedItem, right: ChangedItem ->
      val isDirLeft = left is ChangedDirectoryItem
      val isDirRight = right is ChangedDirectoryItem
      // Arguments are reversed, and false < true, so directories sort first.
      val compare = isDirRight.compareTo(isDirLeft)
      if (compare == 0) {
        // Natural order compares digit runs by value, so file2 precedes file10.
        NaturalComparator.INSTANCE.compare(left.name, right.name)
      }
      else compare
    }

  private fun flatChangesTree(
    changes: List<ChangedItem>,
    startPadding: Dp,
  ): List<TreeItem<ChangedItem>> =
    changes.map {
      // noXOffset means flat items get no per-level indentation.
      it.toTreeItem(startPadding, noXOffset, true)
    }
}
