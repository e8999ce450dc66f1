/*
 * Closed set of serializable states for repository discovery; only the failure state carries data.
 */
package fleet.git.common

import kotlinx.serialization.Serializable

@Serializable
sealed interface RepositoryDiscoveryStatus {
  @Serializable
  data object InProgress : RepositoryDiscoveryStatus

  @Serializable
  data object Found : RepositoryDiscoveryStatus

  @Serializable
  data object NotFound : RepositoryDiscoveryStatus

  /**
   * The message is nullable, so a failure can be reported without any text.
   */
  @Serializable
  data class Failed(val message: String?) : RepositoryDiscoveryStatus
}
