/*
 * Deletes the branch with `git branch <name> --delete --force`, which also drops unmerged
 * branches, and returns the raw output for callers to inspect.
 */
package fleet.git.frontend

import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import fleet.git.protocol.VcsBranch

internal class GitOperationsDeleteLocalBranchOutputClosure(private val branch: VcsBranch, private val repository: RepositoryEntity) : suspend (GitBinary) -> GitOutput {
  override suspend fun invoke(git: GitBinary): GitOutput = git.exec("branch", listOf(presentable(branch), "--delete", "--force"), repository.worktree)
}
