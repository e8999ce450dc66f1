package fleet.git.frontend

import fleet.git.common.GitBinary

/** Runs [block] with the git binary of the repository's worktree host; null when git could not run. */
suspend fun <T> RepositoryEntity.withGit(
  actionName: String? = null,
  block: suspend (GitBinary) -> T,
): T? = withGit(this, actionName, block)
