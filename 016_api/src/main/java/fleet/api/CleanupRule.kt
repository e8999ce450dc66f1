/*
 * Declares the cleanup policies as a closed, serializable set of variants, each tagged by its
 * serial name when encoded polymorphically.
 */
package fleet.api

import kotlin.time.Duration
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface CleanupRule {
  @Serializable
  @SerialName("ByTimeUnused")
  data class ByTimeUnused(val maxTimeUnused: Duration) : CleanupRule

  /**
   * Same idle-time limit as ByTimeUnused, plus a Namespace value.
   */
  @Serializable
  @SerialName("ByTimeUnusedExceptMRU")
  data class ByTimeUnusedExceptMRU(val maxTimeUnused: Duration, val namespace: Namespace) : CleanupRule
}
