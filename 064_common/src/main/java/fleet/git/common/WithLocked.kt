package fleet.git.common

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] holding the workspace-wide lock of this repository, so git commands on one repository
 * do not overlap.
 */
suspend fun <T> SharedRepositoryEntity.withLocked(block: suspend CoroutineScope.() -> T): T =
  withLock("git:${dotGitPath}", block)
