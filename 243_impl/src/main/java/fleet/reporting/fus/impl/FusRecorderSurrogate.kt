package fleet.reporting.fus.impl

import kotlinx.serialization.Serializable

/**
 * Surrogate for [FusRecorder].
 *
 * @see FusRecorder
 */
@Serializable
data class FusRecorderSurrogate(
  val id: String,
  val version: Int
)
