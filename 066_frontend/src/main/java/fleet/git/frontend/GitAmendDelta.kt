/*
 * Lists the files changed by HEAD as amend deltas by parsing git's name-status output. Navigating
 * to a delta requests an AMEND diff and returns a working-copy location at its first change.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.diff.frontend.DeltaLocation
import fleet.diff.frontend.DeltaLocation.WorkingCopy
import fleet.diff.frontend.path
import fleet.frontend.VcsStatus
import fleet.git.common.GitBinary
import fleet.git.frontend.DiffType.AMEND
import fleet.git.protocol.GitFileStatus
import fleet.kernel.waitForNotNull

private data class GitAmendDelta(
  override val newPath: FileAddress?,
  override val oldPath: FileAddress?,
  override val status: GitFileStatus,
  override val repository: RepositoryEntity
) : GitDelta {
  /**
   * Requests the diff first, then suspends until the lookup finds it loaded. Returns null if any
   * link down to rightStartOffset is null.
   */
  override suspend fun defaultNavigateLocation(): DeltaLocation? {
    createDiff(path, status, emptyList(), AMEND)
    val pair = waitForNotNull { lookupDiffPair(path, AMEND)?.takeIf { it.isLoaded } }
    return pair.diff?.headDiff?.diff?.rightStartOffset?.let {
      WorkingCopy(it)
    }
  }
}

/**
 * The files changed by the last commit of [repository] (what an amend rewrites), as amend deltas;
 * empty when git fails, e.g. before the first commit.
 */
internal suspend fun GitBinary.loadAmendChanges(repository: RepositoryEntity): List<GitDelta> {
  // The -M option reports renames as R lines carrying both paths. The --root option lists a root
  // commit's files as added.
  val output = exec("diff-tree", listOf("-r", "--no-commit-id", "--name-status", "-M", "--root", "HEAD"), repository.worktree)
  if (output.exitCode != 0) return emptyList()
  // Resolves each '/'-separated segment under the worktree, so "src/a.kt" becomes
  // worktree/src/a.kt.
  fun address(path: String): FileAddress = path.split('/').fold(repository.worktree) { acc, name -> acc.resolveChild(name) }
  return output.stdout.lineSequence().filter { it.isNotBlank() }.mapNotNull { line ->
    val parts = line.split('\t')
    // Only the first character counts, so a scored code such as R100 reads as R.
    val code = parts[0].firstOrNull() ?: return@mapNotNull null
    when (code) {
      'A' -> GitAmendDelta(address(parts[1]), null, GitFileStatus.Added, repository)
      'D' -> GitAmendDelta(null, address(parts[1]), GitFileStatus.Removed, repository)
      'R' -> GitAmendDelta(address(parts[2]), address(parts[1]), GitFileStatus.Moved, repository)
      'C' -> GitAmendDelta(address(parts[2]), null, GitFileStatus.Added, repository)
      else -> GitAmendDelta(address(parts[1]), address(parts[1]), GitFileStatus.Modified, repository)
    }
  }.toList()
}
