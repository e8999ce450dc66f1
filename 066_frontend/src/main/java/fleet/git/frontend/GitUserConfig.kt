package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.exitCode
import fleet.common.topology.Host
import fleet.git.common.GitBinary
import fleet.git.common.withGit
import fleet.git.protocol.VcsAuthor
import fleet.kernel.change
import fleet.kernel.waitForNotNull

/**
 * Writes [user] as git's global identity (`git config --global user.name/user.email`) on this host,
 * so every repository there that sets no user of its own commits as [user]. A failure is reported
 * as a git error notification.
 */
internal suspend fun HostId.setGitUserGlobally(user: VcsAuthor) {
  val host = waitForNotNull { Host.lookup(this) }
  val failure = host.withGit("set the git user") { git ->
    git.writeUser(user, listOf("--global"), null)
  }
  failure?.let { change { createGitErrorNotification("Failed to set the git user", it) } }
}

/**
 * Writes [user] as the identity of the repository at [repository] (`git config user.name/user.email`
 * in its worktree); other repositories keep theirs.
 */
internal suspend fun setGitUser(user: VcsAuthor, repository: FileAddress) {
  val failure = withGitOrNotification(repository, "set the git user") { git ->
    git.writeUser(user, emptyList(), repository)
  }
  failure?.let { change { createGitErrorNotification("Failed to set the git user", it) } }
}

/** The repository whose worktree is at this address, if one is known. */
@JvmName("findRepositoryOf")
internal fun FileAddress.findRepository(): RepositoryEntity? = findRepository(this)

/**
 * The identity commits of [repository] are made as: the one the repository entity holds, else the
 * user.name and user.email that git's configuration gives for the worktree; null when either is unset.
 */
internal suspend fun commitUser(repository: RepositoryEntity): VcsAuthor? =
  repository.gitUser ?: withGit(repository, "read the git user") { git ->
    val config = config(git, repository.worktree)
    val name = config["user.name"]
    val email = config["user.email"]
    if (name.isNullOrBlank() || email.isNullOrBlank()) null else VcsAuthor(name, email)
  }

/** Sets user.name and user.email with [scope] (e.g. --global); the error output when git fails, else null. */
private suspend fun GitBinary.writeUser(user: VcsAuthor, scope: List<String>, worktree: FileAddress?): String? {
  for ((key, value) in listOf("user.name" to user.name, "user.email" to user.email)) {
    val output = exec("config", scope + listOf(key, value), worktree)
    if (output.exitStatus.exitCode != 0) return output.combinedOutput()
  }
  return null
}
