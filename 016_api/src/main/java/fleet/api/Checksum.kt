/*
 * Represents a checksum as one of three serializable variants: not validated, given by a URL, or a
 * hash; the last two carry an algorithm.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Checksum {
  @Serializable
  @SerialName("NotValidated")
  data object NotValidated : Checksum()

  @Serializable
  @SerialName("Url")
  data class Url(val url: String, val algorithm: ChecksumAlgorithm) : Checksum()

  @Serializable
  @SerialName("Computed")
  data class Computed(val hash: String, val algorithm: ChecksumAlgorithm) : Checksum()
}
