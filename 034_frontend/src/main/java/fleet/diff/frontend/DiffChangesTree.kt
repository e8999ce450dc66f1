/*
 * Groups changed files under a worktree root into a tree of directory nodes, with each file placed
 * under the node for its parent directories.
 */
package fleet.diff.frontend

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import fleet.api.FileAddress
import fleet.api.relativePath
import fleet.api.resolveChild
import elnovia.ClosureContext
import elnovia.ui.components.tree.defaultTreeXOffsetStep

/**
 * Indent grows linearly with depth, so level 2 gives twice defaultTreeXOffsetStep.
 */
val defaultChangesTreeXOffset: ClosureContext.(Int) -> Dp = { level -> level * defaultTreeXOffsetStep }

internal fun buildChangesTree(worktree: FileAddress, files: List<ChangedItem>): ChangesTreeNode {
  val root = ChangesTreeNode(path = worktree)

  for (file in files) {
    // A file without an address yields an empty list and is skipped below.
    val changesDirectory = file.fileAddress?.let { it.relativePath(root.path) }
                           ?: emptyList<String>()

    // For a relative path a/b/F.kt, packages is [a, b] and base is F.kt; an empty path skips the
    // file.
    val packages = changesDirectory.dropLast(1)
    val base = changesDirectory.lastOrNull() ?: continue

    var node = root

    // traverse all but last directories
    for (p in packages) {
      val path = node.path.resolveChild(p)
      // Directory nodes are created on first use and shared by later files with the same prefix.
      node = node.directories.getOrPut(p) {
        ChangesTreeNode(path = path)
      }
    }

    // Put file
    node.files.putIfAbsent(base, file)
  }

  return root
}
