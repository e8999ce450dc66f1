package fleet.git.frontend

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/** Where the git changes tab points: at no repository yet, or at the repository of a worktree. */
@Serializable
sealed interface GitChangesTabLocation {
  @Serializable
  data object Empty : GitChangesTabLocation

  @Serializable
  data class Repository(val worktree: FileAddress) : GitChangesTabLocation
}

/** The changes diff tab, with the files it shows expanded. */
@Serializable
data class GitChangesDiffTabLocation(val expand: Expand)
