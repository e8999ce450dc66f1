/*
 * Serializable record pairing an initial AvdOrientation with the list of supported ones.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

@Serializable
data class AvdOrientationInfo(
    val initial: AvdOrientation,
    val supported: List<AvdOrientation>,
)
