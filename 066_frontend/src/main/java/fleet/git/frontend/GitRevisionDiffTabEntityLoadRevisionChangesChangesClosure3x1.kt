/*
 * Loads the changed files for a git diff target and stores them on a revision changes entity. A
 * commit target is diffed against its previous commit, a range from its start to its end, and a
 * working copy target against its commit. Each delta is then wrapped, dropped if it has no path,
 * and sorted by path before the list is written.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.diff.frontend.path
import fleet.git.common.GitBinary
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

internal class GitRevisionDiffTabEntityLoadRevisionChangesChangesClosure3x1(
  private val target: GitDiffTarget,
  private val repository: RepositoryEntity,
  private val directory: FileAddress,
  private val pluginScope: PluginScope,
  private val changes: GitRevisionChanges,
) : suspend (GitBinary) -> Unit {
  override suspend fun invoke(git: GitBinary) {
    val deltas = when (target) {
      is GitDiffTarget.Commit -> loadCommit(repository = repository, id = target.oid)?.let { commit ->
        // merge commits have no single parent to diff against
        if (commit.isMergeCommit) emptyList()
        else git.diffCommits(repository = repository, from = commit.previous, to = commit.id, directory = directory)
      } ?: emptyList()

      is GitDiffTarget.Range -> git.diffCommits(repository = repository, from = target.from, to = target.to, directory = directory)

      is GitDiffTarget.WorkingCopy -> git.diffWithWorkingCopy(repository = repository, commit = target.commit, directory = directory)
    }
    val commitDeltas = deltas.map { delta ->
      GitCommitDelta(scope = pluginScope, repository = repository, parentChanges =changes, delta = delta, target = target)
    }.filter { it.newPath ?: it.oldPath != null }.toList().sortedWith { f1, f2 -> fileAddressComparator.compare(f1.path, f2.path) }
    // Sets the list and the loaded flag in the same change block.
    change {
      set(changes, GitRevisionChanges.changesAttr, commitDeltas)
      set(changes, GitRevisionChanges.loadedAttr, true)
    }
  }
}
