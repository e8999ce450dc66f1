/*
 * Detects a merge, rebase, cherry-pick or revert in progress by probing marker files under the
 * repository's .git directory, reading the commit hashes they hold and resolving them through Git
 * into VcsCommit values. parseInProgressOperation probes the markers one by one and stops at the
 * first that parses; any read or resolve failure is logged and yields null.
 * isInProgressOperationPath lets callers tell whether a changed path can touch this state.
 */
package fleet.git.frontend

import fleet.util.logging.logger
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.exists
import fleet.api.readFile
import fleet.common.topology.Host
import fleet.git.common.withGit
import fleet.git.protocol.VcsCommit

internal object GitInProgressOperations {
  val logger = logger<GitInProgressOperations>()
}

private suspend fun createOperationByPath(host: Host, repository: RepositoryEntity, filePath: ProtocolPath): InProgressOperation? {
  // Paths outside the .git directory map to no operation.
  val relativePath = filePath.relativeSegmentsTo(repository.dotGitPath.path).takeIf { it.isNotEmpty() } ?: return null
  return when {
    relativePath.last() == "MERGE_HEAD" -> {
      parseCommitFromFile(host, repository.worktree, filePath)?.let(InProgressOperation::Merge)
    }
    // Any path inside a rebase directory selects a rebase, whose commits come from fixed files in
    // that directory rather than from filePath.
    relativePath.first() == "rebase-apply" -> {
      parseRebase(host, repository, "rebase-apply", "original-commit")
    }
    relativePath.first() == "rebase-merge" -> {
      parseRebase(host, repository, "rebase-merge", "stopped-sha")
    }
    relativePath.last() == "CHERRY_PICK_HEAD" -> {
      parseCommitFromFile(host, repository.worktree, filePath)?.let(InProgressOperation::CherryPick)
    }
    relativePath.last() == "REVERT_HEAD" -> {
      parseCommitFromFile(host, repository.worktree, filePath)?.let(InProgressOperation::Revert)
    }
    else -> null
  }
}

internal suspend fun parseInProgressOperation(host: Host, repository: RepositoryEntity): InProgressOperation? {
  // setOf keeps insertion order, so a cherry-pick marker is checked before revert, merge and the
  // rebase directories.
  val relativesToCheck = setOf("CHERRY_PICK_HEAD", "REVERT_HEAD", "MERGE_HEAD", "rebase-apply", "rebase-merge")
  val worktree = repository.worktree
  relativesToCheck.forEach { xToCheck ->
    val fileToCheck = dotGitFile(worktree, xToCheck)
    if (host.fs.fs.exists(fileToCheck.path)) {
      val operation = createOperationByPath(host, repository, fileToCheck.path)
      // A marker that exists but cannot be parsed is logged, and the next marker is tried.
      if (operation != null) {
        return operation
      } else {
        GitInProgressOperations.logger.error { "Failed to parse existing inprogress operation from $fileToCheck" }
      }
    }
  }
  return null
}

/**
 * Rebase markers must lie under dotGit; the head files match by name alone, at any location.
 */
internal fun isInProgressOperationPath(dotGit: FileAddress, path: ProtocolPath): Boolean =
  isRebaseDir(dotGit, path) || (path.name in setOf("CHERRY_PICK_HEAD", "REVERT_HEAD", "MERGE_HEAD"))

private suspend fun parseRebase(
  host: Host,
  repository: RepositoryEntity,
  rebaseDir: String,
  commitFileName: String,
): InProgressOperation? {
  val commitFile = dotGitFile(repository.worktree, rebaseDir, commitFileName)
  val commit = parseCommitFromFile(host, repository.worktree, commitFile.path) ?: return null
  val ontoCommitFile = dotGitFile(repository.worktree, rebaseDir, "onto")
  val ontoCommit = parseCommitFromFile(host, repository.worktree, ontoCommitFile.path) ?: return null
  // head-name is optional: an unreadable file gives a null name instead of failing the rebase.
  val headName = host.fs.fs.readFile(dotGitFile(repository.worktree, rebaseDir, "head-name").path).getOrNull()?.decodeToString()?.trim()
  return InProgressOperation.Rebase(commit, ontoCommit, headName)
}

private fun isRebaseDir(dotGit: FileAddress, filePath: ProtocolPath): Boolean {
  val relativePath = filePath.relativeSegmentsTo(dotGit.path).takeIf { it.isNotEmpty() } ?: return false
  return relativePath.first() in setOf("rebase-apply", "rebase-merge")
}

/**
 * Trimming drops the trailing newline these files end with before Git resolves the hash in
 * worktree.
 */
private suspend fun parseCommitFromFile(host: Host, worktree: FileAddress, commitFile: ProtocolPath): VcsCommit? {
  val res = host.fs.fs.readFile(commitFile)
  val hash = when (res) {
    is RpcResult.Failure -> {
      GitInProgressOperations.logger.error { "Failed to create inprogress operation: can't read $commitFile, ${res.error}" }
      return null
    }
    is RpcResult.Success -> res.value.decodeToString().trim()
  }
  return host.withGit {
    it.revision(worktree, hash)
  }.also {
    if (it == null) {
      GitInProgressOperations.logger.error { "Failed to create inprogress operation: $commitFile contains unknown hash $hash" }
    }
  }
}
