package fleet.git.frontend

import fleet.api.FileAddress
import fleet.git.common.withGit
import fleet.git.protocol.VcsAuthor

/**
 * The git user (user.name and user.email of the git configuration in effect) for commands run in
 * [workingDir]; null when git is not available there or either value is not configured.
 */
internal suspend fun detectGitUser(workingDir: FileAddress): VcsAuthor? {
  val config = withGit(workingDir, "detect git user") { git -> git.config(workingDir) } ?: return null
  val name = config["user.name"]?.takeIf { it.isNotBlank() } ?: return null
  val email = config["user.email"]?.takeIf { it.isNotBlank() } ?: return null
  return VcsAuthor(name, email)
}
