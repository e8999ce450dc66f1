package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * A change of Xcode project files to apply: add, copy, create a group, move or remove.
 */
@Serializable
sealed interface MercuryXcodeManipulationRequest
