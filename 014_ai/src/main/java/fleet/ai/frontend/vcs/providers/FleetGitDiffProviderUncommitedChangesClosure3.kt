/*
 * Formats a repository and its diff text as a labelled block, ending in a blank line that
 * separates consecutive blocks.
 */
package fleet.ai.frontend.vcs.providers

import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.worktree

internal object FleetGitDiffProviderUncommitedChangesClosure3 : (Pair<RepositoryEntity, String>) -> CharSequence {
  override fun invoke(pair: Pair<RepositoryEntity, String>): CharSequence {
    val (repo, diff) = pair
    // The worktree path's elements are joined with the default comma separator.
    return "${repo.worktree.path.joinToString()}:\n${diff}\n\n"
  }
}
