/*
 * Runs git diff or git show with --name-status and an empty format, then turns each output line
 * into a GitDiffDelta. The RepositoryEntity overload of diffCommits only forwards the repository's
 * worktree. diffWithWorkingCopy builds its own diff command. Both paths check the exit status,
 * split the output into lines, and drop any line parseDiffDelta cannot read.
 */
package fleet.git.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.api.FileAddress
import fleet.api.resolveChild
import fleet.git.common.GitBinary
import fleet.git.protocol.GitFileStatus
import fleet.git.protocol.Oid

internal object GitDiff {
  val logger: KLogger = KLoggers.logger(GitDiff::class)
}

suspend fun GitBinary.diffCommits(
  repository: RepositoryEntity,
  from: Oid?,
  to: Oid,
  directory: FileAddress? = null,
): List<GitDiffDelta> {
  return diffCommits(repository.worktree, from, to, directory)
}

suspend fun GitBinary.diffWithWorkingCopy(
  repository: RepositoryEntity,
  commit: Oid,
  directory: FileAddress? = null,
): List<GitDiffDelta> {
  // Git is given a single commit and no second revision, so git diff compares that commit with the
  // working tree.
  return exec("diff", buildList {
    add("--name-status")
    add("--format=")
    add(commit.oid)
    if (directory != null) {
      add("--")
      add(directory.path.joinToString())
    }
  }, repository.worktree)
    .throwIfNonZero()
    .outputLines()
    .mapNotNull { line -> parseDiffDelta(repository.worktree, line) }
}

/**
 * With no from, git show lists the files that the to commit itself changed. With from, git diff
 * compares the two trees.
 */
suspend fun GitBinary.diffCommits(
  worktree: FileAddress,
  from: Oid?,
  to: Oid,
  directory: FileAddress? = null,
): List<GitDiffDelta> = exec(if (from != null) "diff" else "show", buildList {
  add("--name-status")
  add("--format=") // omits commit metadata
  // For example, a from of abc and a to of def produce the argument "abc..def".
  if (from != null) add("${from.oid}..${to.oid}") else add(to.oid)
  if (directory != null) {
    add("--")
    add(directory.path.joinToString())
  }
}, worktree)
  .throwIfNonZero()
  .outputLines()
  .mapNotNull { line -> parseDiffDelta(worktree, line) }

/**
 * Returns null for any line it cannot read; callers then drop that line through mapNotNull.
 */
private fun parseDiffDelta(worktree: FileAddress, line: String): GitDiffDelta? {
  // The limit of 2 keeps any later tab inside rest, which renames and copies need. For example,
  // "M\tsrc/a.kt" gives status "M" and rest "src/a.kt". A line with no tab returns null.
  val (status, rest) = line.split('\t', limit = 2).takeIf { it.size == 2 } ?: return null

  // Only the first letter decides the case, so a scored status such as R078 still matches 'R'. M
  // and T both become Modified with one shared path. C and R both become Moved, and return null
  // without a warning if rest has no second tab.
  return when (status.first()) {
    'A' -> GitDiffDelta(
      status = GitFileStatus.Added,
      oldPath = null,
      newPath = worktree.resolveChild(rest),
    )
    'D' -> GitDiffDelta(
      status = GitFileStatus.Removed,
      oldPath = worktree.resolveChild(rest),
      newPath = null,
    )
    'M', 'T' -> worktree.resolveChild(rest).let { path ->
      GitDiffDelta(
        status = GitFileStatus.Modified,
        oldPath = path,
        newPath = path
      )
    }
    // R78     oldpath newpath
    // C87     oldpath newpath
    'C', 'R' -> rest.split('\t', limit = 2).takeIf { it.size == 2 }?.let { (oldPath, newPath) ->
      GitDiffDelta(
        status = GitFileStatus.Moved,
        oldPath = worktree.resolveChild(oldPath),
        newPath = worktree.resolveChild(newPath),
      )
    }
    else -> {
      // This return exits parseDiffDelta itself, so an unknown status letter is logged once and
      // that line is skipped.
      GitDiff.logger.warn { "Failed to parse diff delta from '$line': unknown status" }
      return null
    }
  }
}
