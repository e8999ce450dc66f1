package fleet.reporting.fus.impl

import kotlinx.serialization.Serializable

/**
 * Surrogate for [FusRecorder].
 *
 * @see FusRecorder
 */
@Serializable
internal data class FusRecorderSurrogate(
  val id: String,
  val version: Int
)
