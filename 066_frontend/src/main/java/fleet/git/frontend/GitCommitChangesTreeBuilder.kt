/*
 * Changes how a commit's changed-files tree builds directory nodes, which become
 * GitCommitDirectory instances. Everything else, including the per-depth indentation, comes from
 * ChangesTreeBuilder.
 */
package fleet.git.frontend

import androidx.compose.ui.unit.Dp
import fleet.api.FileAddress
import fleet.diff.frontend.ChangedDirectoryItem
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.ChangesTreeBuilder
import fleet.diff.frontend.defaultChangesTreeXOffset
import elnovia.ClosureContext

/**
 * The offset maps a tree depth to a horizontal Dp indent.
 */
internal class GitCommitChangesTreeBuilder(
  offset: ClosureContext .(depth: Int) -> Dp = defaultChangesTreeXOffset
) : ChangesTreeBuilder(offset) {
  override fun makeDirectoryItem(
    address: FileAddress,
    worktree: FileAddress,
    path: String,
    size: Int,
    children: List<ChangedItem>
  ): ChangedDirectoryItem =
    GitCommitDirectory(
      address, worktree, path, size, children
    )
}
