/*
 * Serializable sealed set of checksum algorithms, with Sha256 as its only variant, tagged by its
 * serial name.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ChecksumAlgorithm {
    @Serializable
    @SerialName("Sha256")
    data object Sha256 : ChecksumAlgorithm()
}
