/*
 * Serializable manipulation request pairing a source path with a destination path to move to.
 */
package fleet.mercury.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

@Serializable
class MercuryXcodeMoveRequest(val from: ProtocolPath, val to: ProtocolPath) : MercuryXcodeManipulationRequest
