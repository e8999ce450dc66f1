package fleet.git.frontend

import fleet.git.common.GitBinary

/** Like [withGit], showing a git error notification on failure. */
suspend fun <T> RepositoryEntity.withGitOrNotification(
  actionName: String,
  block: suspend (GitBinary) -> T,
): T? = withGitOrNotification(this, actionName, block)
