package fleet.git.frontend

import fleet.git.common.GitBinary

/** Runs [block] with the repository's git binary, retrying until it succeeds. */
suspend fun <T> RepositoryEntity.withGitRetrying(
  actionName: String? = null,
  block: suspend (GitBinary) -> T,
): T = withGitRetrying(this, actionName, block)
