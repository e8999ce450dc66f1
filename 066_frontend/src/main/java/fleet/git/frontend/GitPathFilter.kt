/*
 * A serializable git scope: either the whole repository, which has no file address, or one
 * user-chosen path, each giving a short label relative to a repository address.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
sealed class GitPathFilter {
  abstract val fileAddress: FileAddress?
  abstract fun shortName(repositoryAddress: FileAddress): String

  @Serializable
  data object All : GitPathFilter() {
    override val fileAddress: FileAddress?
      get() = null

    /**
     * Uses the repository path's name, so a repository named demo gives "demo (git root)".
     */
    override fun shortName(repositoryAddress: FileAddress): String =
      repositoryAddress.path.name + " (git root)"
  }

  @Serializable
  data class UserPath(override val fileAddress: FileAddress) : GitPathFilter() {
    override fun shortName(repositoryAddress: FileAddress): String =
      fileAddress.path.relativeSegmentsTo(repositoryAddress.path).joinToString("/")
  }
}
